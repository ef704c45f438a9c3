package com.fenretro.inteligentthemometer.bean;

public enum RedirectShopEnum {

    TAOBAO(1,"淘宝"),
    JD(2,"京东");

    private final int value;
    private final String name;

    RedirectShopEnum(int value,String name){
        this.value = value;
        this.name = name;
    }
    public int getValue(){
        return value;
    }
    public String getName(){return name;}

    /**
     * Maps 1 to TAOBAO and 2 to JD, and any other code falls back to TAOBAO. This overloads the
     * built-in valueOf(String), which still looks constants up by name.
     */
    public static RedirectShopEnum valueOf(int shop){
        RedirectShopEnum rse;
        switch (shop){
            case 1:rse=TAOBAO;break;
            case 2:rse=JD;break;
            default:rse=TAOBAO;
        }
        return rse;
    }
}
