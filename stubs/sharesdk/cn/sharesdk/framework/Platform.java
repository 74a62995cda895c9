// Stands in for ShareSDK 2.x (cn.sharesdk.framework): a small replacement written here. It reaches no service; it keeps what it was asked to share.
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    /**
     * Unlike ShareSDK, which sends the content to the named platform and reports back through a
     * listener, this stub only tags the params with its name and appends them to ShareSDK.shared.
     */
    public void share(ShareParams sp) {
        sp.platform = name;
        ShareSDK.shared.add(sp);
    }

    public static class ShareParams {
        private String platform;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public String getPlatform() {
            return platform;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
