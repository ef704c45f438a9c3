/*
 * Describes one contact as a Parcelable that screens pass under the FLAG key. Identity rests on
 * contact details, not id. equals and hashCode both read phone through getPhone and mail through
 * norm, so null and empty compare the same. The Parcel constructor and writeToParcel keep the four
 * fields in one order.
 */
package fenrolix.com.taxilibrary.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共享人：体温异常时接收通知的联系人（手机号或邮箱）。两个共享人的手机号和邮箱都相同即视为重复。
 */
public class ShareUserBean implements Parcelable {

    /** Intent extra 的键 */
    public static final String FLAG = "ShareUserBean";

    private int id;
    private String nickNanme;
    /**
     * Starts empty rather than null, though setPhone and the Parcel constructor may still put null
     * here.
     */
    private String phone = "";
    private String mail;

    public ShareUserBean() {
    }

    public ShareUserBean(String nickNanme, String phone) {
        this.nickNanme = nickNanme;
        this.phone = phone;
    }

    protected ShareUserBean(Parcel in) {
        id = in.readInt();
        nickNanme = in.readString();
        phone = in.readString();
        mail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickNanme);
        dest.writeString(phone);
        dest.writeString(mail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareUserBean> CREATOR = new Creator<ShareUserBean>() {
        @Override
        public ShareUserBean createFromParcel(Parcel in) {
            return new ShareUserBean(in);
        }

        @Override
        public ShareUserBean[] newArray(int size) {
            return new ShareUserBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickNanme() {
        return nickNanme;
    }

    public void setNickNanme(String nickNanme) {
        this.nickNanme = nickNanme;
    }

    public String getPhone() {
        // Never returns null, and equals and hashCode rely on this; for example, a null phone and
        // an empty one are both seen as empty.
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShareUserBean)) {
            return false;
        }
        ShareUserBean other = (ShareUserBean) o;
        // id and nickname are ignored, so two contacts with the same phone and no mail are equal
        // even with different ids.
        return getPhone().equals(other.getPhone()) && norm(mail).equals(norm(other.mail));
    }

    @Override
    public int hashCode() {
        // Built from the same two values that equals compares, with null treated as empty, so
        // equal beans always hash alike.
        return getPhone().hashCode() * 31 + norm(mail).hashCode();
    }

    private static String norm(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return "ShareUserBean{id=" + id + ", nickNanme='" + nickNanme + "', phone='" + phone + "', mail='" + mail + "'}";
    }
}
