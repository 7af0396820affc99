/*
 * Turns server JSON into the information models. parseInfoFromJson reads a category header and
 * keeps its children as raw JSON text. parseChildItemFromJson later turns that text into
 * InfoCategory items with Gson. getContentFromJson builds a CategoryInnerContent for one page.
 * Only the first method throws JSONException. The other two catch every exception and return an
 * empty list or null.
 */
package ge.tanadgoma.mycalendar.fragments.information.helper;

import android.text.Html;

import com.google.gson.Gson;

import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategory;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonParser {


    static final String MAIN_CAT_JSON_NAME = "main-category";
    static final String MAIN_CAT_ID = "id", MAIN_CAT_HAS_CHILD = "hasChild",
            MAIN_CAT_TITLE = "title", MAIN_CAT_GET_INFO_FROM = "getInfoFrom",
    MAIN_CAT_CHILD_ARR = "child";

    public static final String ERROR_NAME = "error";
    public static final String TITLE_NAME = "title";
    public static final String CONTENT_NAME = "htmlcontent";
    public static final String IMAGE_LIST_NAME = "imageslist";


    public static InfoCategoryHeader parseInfoFromJson(JSONObject jsonObject) throws JSONException {

        InfoCategoryHeader infoHeader = new InfoCategoryHeader();

        // Expected shape: {"main-category": {"id": 3, "title": ..., "hasChild": true,
        // "getInfoFrom": ...}, "child": [...]}; any missing key throws.
        JSONObject infoJson = jsonObject.getJSONObject(MAIN_CAT_JSON_NAME);

        int catId = infoJson.getInt(MAIN_CAT_ID);
        String title = infoJson.getString(MAIN_CAT_TITLE);
        boolean hasChild = infoJson.getBoolean(MAIN_CAT_HAS_CHILD);
        String jsUrl = infoJson.getString(MAIN_CAT_GET_INFO_FROM);
        // getString on an array returns its JSON text, so the children are parsed only when
        // parseChildItemFromJson is later called.
        String jsonChild = jsonObject.getString(MAIN_CAT_CHILD_ARR); // Child data in json Array

        infoHeader.setCategoryId(catId);
        infoHeader.setTitle(title);
        infoHeader.setWithChild(hasChild);
        infoHeader.setGetInfoFrom(jsUrl);
        infoHeader.setCategoryJson(jsonChild);

        return infoHeader;
    }

    public static ArrayList<InfoCategory> parseChildItemFromJson(final String jsonStr){

        try{

            ArrayList<InfoCategory> array = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(jsonStr);
            Gson gson = new Gson();

            for(int i = 0; i < jsonArray.length(); i++){

                // Each element is read back as a JSON string and mapped by Gson onto
                // InfoCategory's fields.
                array.add(gson.fromJson(jsonArray.getString(i), InfoCategory.class));
            }

            return array;
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static CategoryInnerContent getContentFromJson(final String jsonString){
        try {

            JSONObject object = new JSONObject(jsonString);

            // A true "error" flag gives null; a missing "error" key throws and is caught, which
            // also gives null.
            if(object.getBoolean(ERROR_NAME))
                return null;

            String title = object.getString(TITLE_NAME);
            // The stored content is the text of Html.fromHtml, so entities such as &lt; are
            // decoded and formatting spans are dropped.
            String htmlContent = Html.fromHtml(object.getString(CONTENT_NAME)).toString();
            // The image list is stored as its raw string.
            String imageListStr = object.getString(IMAGE_LIST_NAME);

            CategoryInnerContent innerContent = new CategoryInnerContent();


            innerContent.setTitle(title);
            innerContent.setHtmlContent(htmlContent);
            innerContent.setImageLisString(imageListStr);

            return innerContent;

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
