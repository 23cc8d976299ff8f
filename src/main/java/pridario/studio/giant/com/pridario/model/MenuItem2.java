/*
 * Menu entry whose name, detail, icon and url are fixed at construction and exposed only through
 * getters.
 */
package pridario.studio.giant.com.pridario.model;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItem2 {
    private String name;
    private String detail;
    private String icon;
    private String url;

    /**
     * Every one of the five arguments, id included, passes through Intrinsics, so any null makes
     * the constructor throw before a field is set.
     */
    public MenuItem2(String id, String name, String detail, String icon, String url) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(detail, "detail");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.name = name;
        this.detail = detail;
        this.icon = icon;
        this.url = url;
    }

    public final String getDetail() {
        return detail;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }
}
