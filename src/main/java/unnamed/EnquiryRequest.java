/*
 * Submits an enquiry built from seven text fields captured at construction and returns the raw
 * retrofit Response. loadDataFromNetwork delegates to submitEnquiry.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;

import retrofit.client.Response;

public class EnquiryRequest extends ApiSpiceRequest {

    String enquiryName;
    String enquiryEmail;
    String enquiryPhone;
    String enquiryRemark;
    String enquirySource;
    String enquiryType;
    String enquiryExtra;

    public EnquiryRequest(String name, String email, String phone, String remark, String source, String type, String extra) {
        // Response.class is the declared result type, so the body is not parsed into a model here.
        super(Response.class, InterfaceAPI.class);
        enquiryName = name;
        enquiryEmail = email;
        enquiryPhone = phone;
        enquiryRemark = remark;
        enquirySource = source;
        enquiryType = type;
        enquiryExtra = extra;
    }

    @Override
    public Object loadDataFromNetwork() {
        return submitEnquiry();
    }

    public Response submitEnquiry(){
        Response enquiryResponse = null;
        try{
            enquiryResponse = ((InterfaceAPI) getService()).sendEnquiry(enquiryName, enquiryEmail, enquiryPhone, enquiryRemark, enquirySource, enquiryType, enquiryExtra);
        }
        catch(Exception e){
            // Failures are printed and swallowed, so callers see null instead of an exception and
            // must null-check before reading the response.
            e.printStackTrace();
        }
        return enquiryResponse;
    }


}
