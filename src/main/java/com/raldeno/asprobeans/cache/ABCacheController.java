/*
 * Acts as a single facade over the per-table cache controllers. getInstance records the context
 * and builds the facade once, and the constructor obtains each sub-controller singleton. User
 * inserts and image reads and writes are passed straight through to those controllers.
 */
package com.raldeno.asprobeans.cache;

import android.content.Context;

import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABUser;

import java.util.List;

public class ABCacheController {

    private static Context                    mContext;
    private static ABCacheController          mCacheController;
    private static ABUserController          mUserController;
    private static ABCommodityController      mCommodityController;
    private static ABImagesController         mImageController;
    private static ABNetworkUserAdsController mNetworkUserAdsController;
    private static ABNetworkingController     mNetworkingController;

    /**
     * Reads mContext, so it relies on getInstance assigning the context before construction.
     */
    private ABCacheController() {
        mNetworkUserAdsController = ABNetworkUserAdsController.getInstance(mContext);
        mNetworkingController = ABNetworkingController.getInstance(mContext);
        mUserController = ABUserController.getInstance(mContext);
        mCommodityController = ABCommodityController.getInstance(mContext);
        mImageController = ABImagesController.getInstance(mContext);
    }

    public static synchronized ABCacheController getInstance(Context context) {
        // The context is replaced on every call, but the sub-controllers are obtained only in the
        // first call, so they get the first caller's context.
        mContext = context;
        if (mCacheController == null) {
            mCacheController = new ABCacheController();
        }
        return mCacheController;
    }

    public long addUser(ABUser user) {
        return mUserController.addUser(user);
    }

    public boolean addImages(List<ABImage> imageUrls) {
        return mImageController.addImages(imageUrls);
    }

    public List<ABImage> getImagesForId(String Id) {
        return mImageController.getImagesForId(Id);
    }

}
