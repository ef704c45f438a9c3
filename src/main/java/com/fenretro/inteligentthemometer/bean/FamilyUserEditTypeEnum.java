/*
 * Maps four int codes to editing modes, each with a display name, and turns a code back into its
 * constant through valueof.
 */
package com.fenretro.inteligentthemometer.bean;

public enum FamilyUserEditTypeEnum {

    /**
     * valueof only recognises codes 1 to 4, so a code changed here needs its case in valueof
     * changed too.
     */
    SELECT(1,"选择共享用户"),
    QUERY(2,"共享用户"),
    EDIT(3,"编辑共享用户"),
    ADD(4,"增加共享用户");

    private int value;
    private String name;
    FamilyUserEditTypeEnum(int value, String name){
        this.value = value;
        this.name = name;
    }
    public int getValue(){
        return value;
    }

    public String getName(){
        return name;
    }
    public static String FLAG="FAMILY_USER_VALUE";
    /**
     * This is the reverse of getValue, and any unknown code such as 0 or 5 returns QUERY instead
     * of failing.
     */
    public static FamilyUserEditTypeEnum valueof(int value){
        FamilyUserEditTypeEnum fuete;
        switch (value){
            case 1:fuete=FamilyUserEditTypeEnum.SELECT;break;
            case 2:fuete=FamilyUserEditTypeEnum.QUERY;break;
            case 3:fuete=FamilyUserEditTypeEnum.EDIT;break;
            case 4:fuete=FamilyUserEditTypeEnum.ADD;break;
            default:fuete=FamilyUserEditTypeEnum.QUERY;
        }
        return fuete;
    }


}
