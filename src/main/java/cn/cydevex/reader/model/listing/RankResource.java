/*
 * A cached ranking list whose request URL is the server prefix followed by the rank name, such as
 * a .php page.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.ServerUrls;

public class RankResource extends CachedResource {

    private final String rankName;

    public RankResource(String rankName, String path) {
        super(path);
        this.rankName = rankName;
    }

    @Override
    protected String getRequestUrl() {
        return ServerUrls.getServerPrefix() + rankName;
    }
}
