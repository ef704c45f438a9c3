/*
 * Fixed set of three relations; getName gives the lowercase text that FamilyUserBean stores in
 * place of the constant.
 */
package fenrolix.com.taxilibrary.bean.temp;

/**
 * 家庭成员与账号本人的关系，name 为保存到服务器的值
 */
public enum Relation {
    ME("me"),
    DAUGHTER("daughter"),
    OTHER("other");

    private final String name;

    Relation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
