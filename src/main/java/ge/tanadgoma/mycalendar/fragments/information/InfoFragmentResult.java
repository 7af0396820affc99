/*
 * Shows one information page: a title, an HTML body in a WebView and a header image. onCreateView
 * finds the views, reads the content id from the arguments and lets loadWebView look the page up
 * through DBHelper. When the page exists, img tags are stripped from its HTML and the first entry
 * of its image list is fetched into the image view behind a progress dialog. When it is missing,
 * only a toast is shown. Both the on-screen back button and getBackFragment lead to InfoFragment.
 */
package ge.tanadgoma.mycalendar.fragments.information;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.util.DataCallback;
import ge.tanadgoma.mycalendar.util.VolleyWrapper;

import java.io.File;

public class InfoFragmentResult extends MainFragment implements FragmentWithBackAction{

    public static final String BUNDLE_CONTENT_ID = "bundle_category_id";


    private WebView webView;
    private CustomTextView headerTextView;
    private ImageView infoImage;

    private String htmlString;


    private View mView;

    private ProgressDialog progressDialog;

    private int myCurrentInfoId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_info_result, container, false);

        initViews();

        // getArguments() must not be null, so this fragment needs an argument Bundle; a Bundle
        // without the key gives -1.
        myCurrentInfoId = getArguments().getInt(BUNDLE_CONTENT_ID, -1);

        loadWebView();

        return mView;
    }

    private void showDialog(){
        if(this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(getActivity(), "", "იტვირთება...");
            progressDialog.show();
        }
    }

    private void hideDialog(){
        if(this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    private void initViews(){

        webView = (WebView) mView.findViewById(R.id.info_fr_web_view);
        headerTextView = (CustomTextView) mView.findViewById(R.id.textView3);
        infoImage = (ImageView) mView.findViewById(R.id.info_image_view);

        mView.findViewById(R.id.u_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks mainCallbacks to show InfoFragment with no arguments.
                mainCallbacks.addFragment(InfoFragment.class, null);
            }
        });
    }

    /**
     * Uses a copy of the image cached under the app's files directory, downloading it only when
     * absent.
     */
    private void showImage(String url){

        final String path = getActivity().getFilesDir().getAbsolutePath() + "/pics/";
        String[] parts = url.split("/");
        // For a url ending in a/b/photo.jpg the file becomes <filesDir>/pics/photo.jpg, so two
        // urls with the same last segment share one file.
        String imageName = parts[parts.length-1]; // last segment of the url

        final File img = new File(path + imageName);


        if(img.exists()) {
            infoImage.setImageBitmap(
                    BitmapFactory.decodeFile(img.getAbsolutePath()));
        }
        else
        {

            showDialog();
            // The pics directory has to exist before the download writes into it.
            if(!img.getParentFile().exists()) {
                img.getParentFile().mkdirs();
            }

            VolleyWrapper.downloadFile(getActivity(), url, img, new DataCallback<String>() {
                @Override
                public void onDone(boolean success, String data) {

                    hideDialog();

                    // The bitmap is decoded from the file the download wrote, not from the
                    // callback data.
                    if(success) {
                        infoImage.setImageBitmap(
                                BitmapFactory.decodeFile(img.getAbsolutePath()));
                    }
                }
            });
        }
    }



    private void loadWebView(){

        CategoryInnerContent innerContent = DBHelper.getInnerContent(myCurrentInfoId);

        if(innerContent != null) {

            headerTextView.setText(innerContent.getTitle());

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setDomStorageEnabled(true);
            // Images are neither loaded automatically nor left in the HTML; the header image is
            // fetched separately below.
            webView.getSettings().setLoadsImagesAutomatically(false);
            webView.clearCache(true);

            htmlString = innerContent.getHtmlContent();

            // Removes each img tag that has a quoted src, case-insensitively; for example <IMG
            // class=x SRC='a.png'/> becomes empty. An <img> with no src is kept.
            htmlString = htmlString.replaceAll("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", "");

            // Only the first image of the list is shown.
            if(innerContent.getImageList() != null && !innerContent.getImageList().isEmpty()) {

                showDialog();
                VolleyWrapper.getImage(getActivity(), innerContent.getImageList().get(0), new DataCallback<Bitmap>() {
                    @Override
                    public void onDone(boolean success, Bitmap data) {

                        hideDialog();

                        if (success)
                            infoImage.setImageBitmap(data);
                    }
                });
            }

            // The HTML string is loaded directly as data, with a placeholder base URL and an empty
            // history URL.
            webView.loadDataWithBaseURL("fake://not/needed", htmlString, "text/html", "utf-8", "");

        }else{
            Toast.makeText(getActivity(), "გვერდის ჩამოწერა ვერ მოხერხდა", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Class getBackFragment() {
        return InfoFragment.class;
    }

    @Override
    public boolean onBack() {
        return true;
    }
}
