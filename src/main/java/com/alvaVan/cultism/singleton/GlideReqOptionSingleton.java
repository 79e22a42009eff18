/*
 * Holds one Glide options object, built at class load, with the launcher icon as placeholder, no
 * error drawable and disk caching of transformed resources only. getInstance returns that same
 * object every time.
 */
package com.alvaVan.cultism.singleton;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvaVan.cultism.R;

public class GlideReqOptionSingleton {

    private static RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.ic_launcher_round)
            .error(null)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ;

    private GlideReqOptionSingleton() {

    }

    public static RequestOptions getInstance() {
        return  options;
    }

}
