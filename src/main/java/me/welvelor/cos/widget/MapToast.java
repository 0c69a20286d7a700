/*
 * Shows a bottom popup that lets the user pick an installed map app, then hands a location to that
 * app. showChooseMap builds the popup from R.layout.map_toast and asks MapPlanUtil for a list of
 * installed package names. It reveals one button per recognised package and shows a hint when the
 * list is empty. Each map button launches its app with a VIEW intent built by toBaidu, toGaodeNavi
 * or toTencent and then dismisses the popup; the cancel button only dismisses it.
 */
package me.welvelor.cos.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.welvelor.cos.R;
import me.welvelor.cos.entity.HisLocationBean;
import me.welvelor.cos.utils.MapPlanUtil;

public class MapToast {

    /**
     * parent only anchors the popup, which shows at the bottom of that window with no offset.
     * location is captured by the click handlers and read only when a button is tapped.
     */
    public void showChooseMap(Context context, View parent, HisLocationBean location) {
        new CommonPopupWindow.Builder(context)
                .setView(R.layout.map_toast)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, final CommonPopupWindow popupWindow) {
                        View mapToastCancelbt = view.findViewById(R.id.map_toast_cancelbt);
                        View mapToastGaodebt = view.findViewById(R.id.map_toast_gaodebt);
                        View mapToastBaidubt = view.findViewById(R.id.map_toast_baidubt);
                        View mapToastTencentbt = view.findViewById(R.id.map_toast_tencentbt);
                        View mapToastHinttv = view.findViewById(R.id.map_toast_hinttv);
                        // Each entry is matched with contains, so any package name that includes
                        // one of these strings reveals that button; entries matching none are
                        // skipped. This loop only ever makes buttons visible and never hides one.
                        List<String> list = new MapPlanUtil().hasMap(context);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).contains("com.autonavi.minimap")) {
                                mapToastGaodebt.setVisibility(View.VISIBLE);
                            } else if (list.get(i).contains("com.baidu.BaiduMap")) {
                                mapToastBaidubt.setVisibility(View.VISIBLE);
                            } else if (list.get(i).contains("com.tencent.map")) {
                                mapToastTencentbt.setVisibility(View.VISIBLE);
                            }
                        }
                        // The hint shows only for an empty list. A list holding only unrecognised
                        // packages shows neither the hint nor any map button.
                        if (list.size() == 0) {
                            mapToastHinttv.setVisibility(View.VISIBLE);
                        }
                        mapToastCancelbt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        mapToastGaodebt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The launch runs before dismiss, so if startActivity throws, for
                                // example ActivityNotFoundException when no app handles the URI,
                                // the popup stays open.
                                toGaodeNavi(context, location);
                                popupWindow.dismiss();
                            }
                        });
                        mapToastBaidubt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toBaidu(context, location);
                                popupWindow.dismiss();
                            }
                        });
                        mapToastTencentbt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toTencent(context, location);
                                popupWindow.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(true)
                .create()
                .showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses only the destination, written as location=lat,lng from its BD09 pair, for example
     * location=30.1,120.2; getTo() must be non-null.
     */
    public void toBaidu(Context context, HisLocationBean location) {
        context.startActivity(new Intent
                ("android.intent.action.VIEW",
                        Uri.parse("baidumap://map/geocoder?location=" + location.getTo().getBD09_lat()
                                + "," + location.getTo().getBD09_lng())));
    }

    /**
     * Needs both getFrom() and getTo() non-null. The origin and destination each pass latitude
     * before longitude, for example slat=30.1&slon=120.2. Addresses are URI-encoded.
     */
    public void toGaodeNavi(Context context, HisLocationBean location) {
        // Reads the GCL02 coordinate pair, not the BD09 pair that toBaidu uses.
        context.startActivity(new Intent
                ("android.intent.action.VIEW",
                        Uri.parse("androidamap://route?" + "sourceApplication=SampleApp"
                                + "&slat=" + location.getFrom().getGCL02_lat()
                                + "&slon=" + location.getFrom().getGCL02_lng()
                                + "&sname=" + Uri.encode(location.getFrom().getAddress())
                                + "&dlat=" + location.getTo().getGCL02_lat()
                                + "&dlon=" + location.getTo().getGCL02_lng()
                                + "&dname=" + Uri.encode(location.getTo().getAddress())
                                + "&dev=0"
                                + "&t=2")));
    }

    /**
     * The coordinate pairs are written as "lat,lng", for example fromcoord=30.1,120.2, not lng
     * first. Addresses are URI-encoded.
     */
    public void toTencent(Context context, HisLocationBean location) {
        // Needs both getFrom() and getTo() non-null. Like toGaodeNavi it reads the GCL02 pair, and
        // the route type is fixed to drive.
        context.startActivity(new Intent
                ("android.intent.action.VIEW",
                        Uri.parse("qqmap://map/routeplan?type=drive"
                                + "&from=" + Uri.encode(location.getFrom().getAddress())
                                + "&fromcoord=" + location.getFrom().getGCL02_lat() + "," + location.getFrom().getGCL02_lng()
                                + "&to=" + Uri.encode(location.getTo().getAddress())
                                + "&tocoord=" + location.getTo().getGCL02_lat() + "," + location.getTo().getGCL02_lng()
                                + "&policy=0"
                                + "&referer=SampleApp")));
    }

}
