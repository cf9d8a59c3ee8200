/*
 * Builds the grouped lists for a country or region picker and saves the user's chosen region.
 * Countries arrive already grouped from the server and are flattened into one list. Regions arrive
 * flat and are bucketed by their quick-index letter in the order of a fixed "#", A–Z alphabet. In
 * both lists a header entry, which has only a quick index set, comes before each group's items.
 * All list results and errors reach the view through onRegionSelectList, and the region update
 * reports through onUpdateResponse.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.CountryGroup;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.dto.KeyValue;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IRegionSelectActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class RegionSelectActPresenter extends BasePresenter<IRegionSelectActivity> {

    private ApiService apiService;

    /**
     * Fixes the header order for region lists. Regions are only kept if their quick index exactly
     * matches one of these strings.
     */
    private String[] abcs;

    public RegionSelectActPresenter() {

        abcs = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"};

        apiService = RetrofitClient.getInstance()
                .getService(ApiService.class);
    }

    public void getCountryList() {
        apiService.getCountryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountryList, this::onCountryListError);
    }

    private void onCountryList(ArrayList<CountryGroup> countryGroups) {

        ArrayList<Region> regions = countryGroups2Regions(countryGroups);
        getView().onRegionSelectList(true, regions, null);
    }

    private void onCountryListError(Throwable e) {

        String[] error = getError(e);
        getView().onRegionSelectList(false, null, error[1]);
    }

    /**
     * Produces header-then-items order. For example, a group with index "A" and countries X and Y
     * gives [header "A", X, Y], with each country keeping its own quick index, id and name. A
     * group whose country list is null is skipped, header included.
     */
    private ArrayList<Region> countryGroups2Regions(ArrayList<CountryGroup> countryGroups) {

        ArrayList<Region> regions = new ArrayList<>();
        for (CountryGroup group : countryGroups) {

            if (group.getCountryList() == null)
                continue;

            Region region = new Region();
            region.setQuickIndex(group.getIndex());
            regions.add(region);

            for (CountryGroup.Country country : group.getCountryList()) {
                Region region1 = new Region();
                region1.setQuickIndex(country.getQuickIndex());
                region1.setCountryId(country.getCountryId());
                region1.setCountryName(country.getCountryName());
                regions.add(region1);
            }
        }
        return regions;
    }

    public void getRegionList(String countryId, String regionId) {
        apiService.getRegionList(countryId, regionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegionList, this::onRegionError);
    }

    private void onRegionList(ArrayList<Region> regions) {

        ArrayList<Region> sortRegions = new ArrayList<>();

        // Each letter is scanned across the remaining list, which is 27 passes for a full
        // alphabet, and a header is added only when that letter has at least one match. For
        // example, quick indexes B, A, B give [header A, A, header B, B, B].
        for (String abc : abcs) {

            // This call removes the matched regions from the server list, so each region is placed
            // at most once. Regions whose index matches no letter, such as "a", are left out of
            // sortRegions.
            ArrayList<Region> regionList = getRegionsByABC(abc, regions);
            if (regionList.size() > 0) {

                Region region = new Region();
                region.setQuickIndex(abc);
                sortRegions.add(region);
                sortRegions.addAll(regionList);
            }
        }

        getView().onRegionSelectList(true, sortRegions, null);
    }

    private void onRegionError(Throwable e) {
        String[] error = getError(e);
        getView().onRegionSelectList(false, null, error[1]);
    }

    private ArrayList<Region> getRegionsByABC(String abc, ArrayList<Region> regions) {

        ArrayList<Region> regionList = new ArrayList<>();
        Iterator<Region> iterator = regions.iterator();
        while (iterator.hasNext()) {
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Region region = iterator.next();
            if (abc.equals(region.getQuickIndex())) {
                // Matching items keep their original relative order inside the group.
                regionList.add(region);
                iterator.remove();
            }
        }
        return regionList;
    }

    public void updateRegion(String regionId) {

        // The region change is sent as a generic regionId key-value update to the user-info
        // endpoint.
        apiService.updateUserInfo(new KeyValue("regionId", regionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateKeyValueAccept, this::onUpdateKeyValueError);
    }

    private void onUpdateKeyValueAccept(Response response) {

        if (!response.isFailed()) {
            getView().onUpdateResponse(true, response.getMessage());
        } else {
            getView().onUpdateResponse(false, response.getMessage());
        }
    }

    private void onUpdateKeyValueError(Throwable e) {

        String[] error = getError(e);
        getView().onUpdateResponse(false, error[1]);
    }
}
