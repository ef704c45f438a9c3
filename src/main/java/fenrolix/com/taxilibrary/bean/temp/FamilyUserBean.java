/*
 * Describes one family member as sent to and read from the server and passed between screens. The
 * convenience constructor turns Gender and Relation into their stored int and string forms. The
 * Parcel constructor and writeToParcel move all eight fields in one fixed order. equals and
 * hashCode use only id, so sets and list lookups treat any two copies with the same id as one
 * member.
 */
package fenrolix.com.taxilibrary.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import fenrolix.com.taxilibrary.bean.Gender;

/**
 * 家庭成员（体温、血压、血糖记录所属的人）。两个对象 id 相同即为同一成员。
 */
public class FamilyUserBean implements Parcelable {

    private int id;
    private String nickname;
    /** Relation.getName() */
    private String relation;
    /** Gender.getValue() */
    private int gender;
    /** 生日 yyyy-MM-dd */
    private String brithday;
    /** 体重 kg */
    private int weight;
    /** 身高 cm */
    private int stature;
    /** 列表中是否被选中（仅界面使用） */
    private boolean select;

    public FamilyUserBean() {
    }

    /**
     * Leaves id at 0 until one is set, so members built here all compare equal to each other.
     * gender and relation must be non-null, or the getValue and getName calls throw.
     */
    public FamilyUserBean(String nickname, Gender gender, String brithday, int stature, int weight, Relation relation) {
        this.nickname = nickname;
        this.gender = gender.getValue();
        this.brithday = brithday;
        this.stature = stature;
        this.weight = weight;
        this.relation = relation.getName();
    }

    /**
     * Must read in the same order writeToParcel writes: id, nickname, relation, gender, brithday,
     * weight, stature, select.
     */
    protected FamilyUserBean(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        relation = in.readString();
        gender = in.readInt();
        brithday = in.readString();
        weight = in.readInt();
        stature = in.readInt();
        // select is carried too, so a selection mark survives being passed to another screen.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(relation);
        dest.writeInt(gender);
        dest.writeString(brithday);
        dest.writeInt(weight);
        dest.writeInt(stature);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyUserBean> CREATOR = new Creator<FamilyUserBean>() {
        @Override
        public FamilyUserBean createFromParcel(Parcel in) {
            return new FamilyUserBean(in);
        }

        @Override
        public FamilyUserBean[] newArray(int size) {
            return new FamilyUserBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FamilyUserBean)) {
            return false;
        }
        // Only id counts: two beans with id 7 but different nicknames are equal, which lets
        // contains or indexOf find a member after an edit.
        return id == ((FamilyUserBean) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals by returning the id itself; for example, id 7 hashes to 7.
        return id;
    }

    @Override
    public String toString() {
        return "FamilyUserBean{id=" + id + ", nickname='" + nickname + "', relation='" + relation + "', gender=" + gender
                + ", brithday='" + brithday + "', weight=" + weight + ", stature=" + stature + "}";
    }
}
