/*
 * Callbacks a screen implements to run a search from a chip's tag, build a chip for a name and
 * refill the recent-search list.
 */
package com.raldeno.asprobeans.utils;

import android.support.design.chip.Chip;

public interface RecentSearchesInterface {
    void doSearch(String chipTag);
    Chip getChip(String chipName);
    void populateRecentSearchData();
}
