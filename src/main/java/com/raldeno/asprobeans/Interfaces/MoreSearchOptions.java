/*
 * Callbacks a host implements so other code can run searches, clear or update the ad list and
 * query the search scope.
 */
package com.raldeno.asprobeans.Interfaces;

public interface MoreSearchOptions {
    void searchForAd(String responseSearchUrl, int currentSearchScope);

    void toggleNoAdsDataImage(int visibility);

    void handleResponseError();

    void clearList();

    int isEndOfList();

    int getNextSearchScope();
}
