/*
 * Stores one piece of information content (a title, an HTML body and a list of image addresses) as
 * an ActiveAndroid table row. Each row is keyed by a single integer built from a header id and a
 * child id. The image list is kept in the table as one JSON array string and is parsed into a list
 * only when it is first asked for.
 */
package ge.tanadgoma.mycalendar.fragments.information.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;

@Table(name = "category_inner_content")
public class CategoryInnerContent extends Model {

    public static final String CONTENT_ID_TB_NAME = "category_inner_content_id";
    /**
     * headerId 3 and childId 7 give 3 * 100000 + 7 = 300007, so distinct pairs give distinct ids
     * only while child ids stay below 100000.
     */
    static final int HEADER_MULT = 100000;
    @Column(name = CONTENT_ID_TB_NAME)
    int contentId;

    @Column(name = "category_inner_cotent_title")
    String titleName;

    @Column(name = "catego_inner_contetn_title")
    String htmlContent;

    @Column(name = "category_inner_content_image_list_string")
    String imageLisString;

    ArrayList<String> imageList;

    public void setContentIdFromHeaderAndChildIds(int headerId, int childId) {
        setContentId(getContentIdFromHeaderAndChildId(headerId, childId));
    }

    public static int getContentIdFromHeaderAndChildId(int headerId, int childId) {
        // A negative childId counts as 0, so headerId 3 with childId -1 gives 300000, the same id
        // as child 0.
        return headerId * HEADER_MULT + (childId < 0 ? 0 : childId);
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return titleName;
    }

    public void setTitle(String titleName) {
        this.titleName = titleName;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public ArrayList<String> getImageList() {
        // The list is parsed only once. After that the cached list is returned, even if
        // setImageLisString has changed the string.
        if (imageList == null) {
            imageList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(imageLisString);
                for (int i = 0; i < array.length(); i++)
                    imageList.add(array.getString(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }

    @Override
    public String toString() {
        return "CategoryInnerContent{" +
                "contentId=" + contentId +
                ", titleName='" + titleName + '\'' +
                ", htmlContent='" + htmlContent + '\'' +
                ", imageLisString='" + imageLisString + '\'' +
                ", imageList=" + imageList +
                '}';
    }

    public String getImageLisString() {
        return imageLisString;
    }

    public void setImageLisString(String imageLisString) {
        this.imageLisString = imageLisString;
    }
}
