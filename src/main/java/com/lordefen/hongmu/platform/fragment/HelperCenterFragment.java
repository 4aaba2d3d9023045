package com.lordefen.hongmu.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.web.view.activity.WebActivity;

public class HelperCenterFragment extends Fragment implements View.OnClickListener {
    private TextView operation_c, operation_j, operation_s, operation_a, operation_o;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.platform_helper_center_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        operation_c = (TextView) view.findViewById(R.id.operation_c);
        operation_j = (TextView) view.findViewById(R.id.operation_j);
        operation_s = (TextView) view.findViewById(R.id.operation_s);
        operation_a = (TextView) view.findViewById(R.id.operation_a);
        operation_o = (TextView) view.findViewById(R.id.operation_o);
        TextView titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(getString(R.string.help_center));
        View titleBack = view.findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);

        operation_c.setOnClickListener(this);
        operation_j.setOnClickListener(this);
        operation_s.setOnClickListener(this);
        operation_a.setOnClickListener(this);
        operation_o.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent= WebActivity.getInstance(getActivity());
        switch (v.getId()){
            case R.id.title_back:
                getActivity().finish();
                break;
            case R.id.operation_c:
                intent.putExtra("url","https://gateway.app.example/pages/help/bbs");
                intent.putExtra("titleName", getString(R.string.sq_help_center));
                startActivity(intent);
                break;
            case R.id.operation_j:
                intent.putExtra("url","https://gateway.app.example/pages/help/market");
                intent.putExtra("titleName",getString(R.string.js_help_center));
                startActivity(intent);
                break;
            case R.id.operation_s:
                intent.putExtra("url","https://gateway.app.example/pages/help/shop");
                intent.putExtra("titleName",getString(R.string.shop_help_center));
                startActivity(intent);
                break;
            case R.id.operation_a:
                intent.putExtra("url","https://gateway.app.example/pages/help/auction");
                intent.putExtra("titleName",getString(R.string.auction_help_center));
                startActivity(intent);
                break;
            case R.id.operation_o:
                intent.putExtra("url","https://gateway.app.example/pages/help/others");
                intent.putExtra("titleName",getString(R.string.other_help_center));
                startActivity(intent);
                break;
        }
    }
}
