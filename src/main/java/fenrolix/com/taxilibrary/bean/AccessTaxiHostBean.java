/*
 * Data holder for a server reply that wraps one access address in a nested AccessServer object;
 * each field stays null until it is set.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 接入层地址：服务器下发的访问地址
 */
public class AccessTaxiHostBean {

    /**
     * Null when the reply carried no access server.
     */
    private AccessServer accessServer;

    public AccessServer getAccessServer() {
        return accessServer;
    }

    public void setAccessServer(AccessServer accessServer) {
        this.accessServer = accessServer;
    }

    public static class AccessServer {
        /** host[:port]/path，如 "127.0.0.1:8080/http" */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
