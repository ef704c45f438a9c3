/*
 * Fixed two-value gender set whose int codes are sent to and read from the server.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 性别，value 为保存到服务器的标识码（与用户资料的 sex 一致：1 男，2 女）
 */
public enum Gender {
    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 由标识码得到性别，未知的标识码返回 null */
    public static Gender valueOf(int value) {
        for (Gender gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return null;
    }
}
