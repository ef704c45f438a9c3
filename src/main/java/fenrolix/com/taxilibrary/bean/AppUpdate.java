/*
 * Plain holder for a version-update reply with getters and setters only. No field is checked or
 * compared here, so the caller decides whether and how strictly to update, using version,
 * lowestVersion and updateForce against the installed version.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 版本更新信息
 */
public class AppUpdate {
    /** 最新版本号（versionCode） */
    private int version;
    /** 最新版本名 */
    private String vName;
    /** 更新说明 */
    private String description;
    /** 下载地址 */
    private String path;
    /** 1 = 强制更新 */
    private int updateForce;
    /** 仍可使用的最低版本号，低于它且 updateForce 为 1 时必须更新 */
    private int lowestVersion;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUpdateForce() {
        return updateForce;
    }

    public void setUpdateForce(int updateForce) {
        this.updateForce = updateForce;
    }

    public int getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(int lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    /**
     * Lists every field, for logging a received update.
     */
    @Override
    public String toString() {
        return "AppUpdate{version=" + version + ", vName='" + vName + "', description='" + description
                + "', path='" + path + "', updateForce=" + updateForce + ", lowestVersion=" + lowestVersion + "}";
    }
}
