/*
 * Same as DistrictEstateRequest's seven-argument form, but takes page and pageSize as ints, which
 * are boxed; nothing is stored locally.
 */
package unnamed;

public class DistrictEstateParams extends DistrictEstateRequest {

    public DistrictEstateParams(String lang, String listType, String regionId, String districtId, String flag,
                                int page, int pageSize) {
        super(lang, listType, regionId, districtId, flag, page, pageSize);
    }
}
