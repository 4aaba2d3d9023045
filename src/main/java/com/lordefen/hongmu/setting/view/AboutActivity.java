package com.lordefen.hongmu.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.share.activity.IShareView;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.share.presenter.ShareImpl;
import com.lordefen.hongmu.share.presenter.SharePresenter;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;

public class AboutActivity extends MyBaseActivity implements IShareView {

    /**
     * Filled by getShareContent. They stay null until a code "1" reply arrives, and execute
     * refuses to share while the title or url is empty.
     */
    String share_title,share_url,share_desc,share_img;
    TextView tv_edition,tv_right,about_copyright,about_phone;
    ImageView about_qr;
    /**
     * Created in a field initializer, so it already exists when initView asks it for share
     * content.
     */
    SharePresenter presenter = new ShareImpl(this);
    /**
     * Set at the start of initView. initData calls contains on it, so it must be set before
     * initData runs.
     */
    String themeKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        themeKeyWord = Lordefen.getLordefenTheme().getThemeKeyWord();
        titleName.setText("\u5173\u4e8e\u7ea2\u6728e\u5bb6");
        titleBack.setVisibility(View.VISIBLE);
        // Starts the app share request with no extra argument. The reply lands in getShareContent.
        presenter.getShareContent(HttpConstant.Share_App,null);
        tv_edition = (TextView) findViewById(R.id.edition);
        Button executeButton = (Button) findViewById(R.id.btn_share_friend);
        ImageView imageView = (ImageView) findViewById(R.id.about_fire);
        tv_right = (TextView) findViewById(R.id.tv_right);
        about_copyright = (TextView) findViewById(R.id.about_copyright);
        about_phone = (TextView) findViewById(R.id.about_phone);
        imageView.setImageResource(Lordefen.getLordefenTheme().getAboutFireDrawble());
        ViewStates.btnBigStates(executeButton);
        about_qr = (ImageView) findViewById(R.id.about_qr);
        // Must run after all the findViewById calls, because initData writes into those views.
        initData();
    }

    /**
     * Reads the keys about_title, about_copyright, about_phone and about_qrcode, with an empty
     * string as the value when a key is absent.
     */
    private void initData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        String about_title = preferenceManager.getValueFromPreferences("about_title","");
        String about_copyright = preferenceManager.getValueFromPreferences("about_copyright","");
        String about_phone = preferenceManager.getValueFromPreferences("about_phone","");
        String about_qrcode = preferenceManager.getValueFromPreferences("about_qrcode","");
        // The contact text falls back in order: the stored phone, then gs_contact_way or
        // hm_contact_way chosen by theme. For example, an empty stored phone and a theme key
        // containing "guoshi" give gs_contact_way.
        String about_contact;
        if (!TextUtils.isEmpty(about_phone)){
            about_contact = about_phone;
        }else if (themeKeyWord.contains("guoshi")){
            about_contact = getString(R.string.gs_contact_way);
        }else {
            about_contact = getString(R.string.hm_contact_way);
        }
        String contact_information = String.format(getString(R.string.contact_information),about_contact);
        tv_right.setVisibility(TextUtils.isEmpty(about_copyright)?View.GONE:View.VISIBLE);
        // The local String about_copyright shadows the TextView field of the same name, so the
        // field is reached through this.
        this.about_copyright.setVisibility(TextUtils.isEmpty(about_copyright)?View.GONE:View.VISIBLE);
        this.about_copyright.setText(!TextUtils.isEmpty(about_copyright)?about_copyright:
                themeKeyWord.contains("guoshi")?getString(R.string.gs_copyright_company):getString(R.string.hm_copyright_company));
        // The phone line is hidden when no phone is stored, so the contact text built from the
        // resource fallback is set but not shown.
        this.about_phone.setVisibility(TextUtils.isEmpty(about_phone)?View.GONE:View.VISIBLE);
        this.about_phone.setText(contact_information);
        // Loads the stored QR URL into about_qr with Glide. The theme's QR drawable is shown as
        // the placeholder while the image loads.
        Glide.with(getApplicationContext())
                .load(about_qrcode)
                .placeholder(themeKeyWord.contains("guoshi")?R.drawable.about_qrcode:R.drawable.hm_about_qrcode)
                .into(about_qr);
        tv_edition.setText(!TextUtils.isEmpty(about_title)?about_title:
                themeKeyWord.contains("guoshi")?getString(R.string.gs_edition):getString(R.string.hm_edition));
    }

    @Override
    protected int initLayoutId() {
        return R.layout.setting_about_layout;
    }

    /**
     * back and execute are public, return void and take a View, the signature Android requires for
     * onClick handlers declared in layout XML.
     */
    public void back(View view){
        finish();
    }

    /**
     * Opens ShareActivity with type "app" only when both the title and url are known. Otherwise it
     * shows the share_content_wrong toast, for example when tapped before the share reply arrives
     * or after that reply failed.
     */
    public void execute(View view){
        if(!TextUtils.isEmpty(share_title) && !TextUtils.isEmpty(share_url)){
            Intent intence = ShareActivity.getIntence(this);
            intence.putExtra("share_url",share_url);
            intence.putExtra("share_title",share_title);
            intence.putExtra("share_img",share_img);
            intence.putExtra("share_description",share_desc);
            intence.putExtra("type","app");
            startActivity(intence);
        }else {
            showToast(getString(R.string.share_content_wrong));
        }
    }

    @Override
    public void getShareContent(String code, Object response) {
        if(code.equals("1")){
            HttpResult.ResultBean result = (HttpResult.ResultBean) response;
            share_title = result.getTitle();
            share_url = result.getUrl();
            share_desc = result.getDescription();
            share_img = result.getImage();
        }else {
            resultCode(code,(String) response);
        }
    }
}
