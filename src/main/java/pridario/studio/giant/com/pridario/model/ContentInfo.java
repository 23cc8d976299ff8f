/*
 * Plain holder for a content item's title, body, footer and link strings, read through getters and
 * written through the set methods.
 */
package pridario.studio.giant.com.pridario.model;

public final class ContentInfo {
    /**
     * All four fields start null and change only through their set methods.
     */
    private String title;
    private String body;
    private String footer;
    private String link;

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getTitle() {
        return title;
    }

    public final void resetTitle(String value) {
    }

    public final String getFooter() {
        return footer;
    }

    public final void resetFooter(String value) {
    }

    public final String getLink() {
        return link;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void resetLink(String value) {
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    public final void setLink(String link) {
        this.link = link;
    }
}
