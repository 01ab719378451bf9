/*
 * Holds area, point and detail lookup state in static fields, builds the requests for it and reads
 * the replies back into it. buildRequest makes one of three Request objects keyed by id.
 * handleResponse reads the XML reply under the same id, fills the matching static list and shows
 * its tab screen. The steps run in order: id 0 loads areas, id 1 loads points for the area chosen
 * with setArea, and id 2 loads one point's details for the index set by setPointIndex. Screens
 * read results through the getters, which return the static lists themselves.
 */
package com.brinolin.klb.map;

import android.content.Intent;
import android.os.Message;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MapData {
    /**
     * Names and codes are filled together, one entry each per field-list, so the same index picks
     * a matching name and code.
     */
    private static ArrayList areaNames = new ArrayList();
    private static ArrayList areaCodes = new ArrayList();
    /**
     * Index into areaCodes chosen by setArea; requests 1 and 2 both read it.
     */
    private static int areaIndex;

    /**
     * Phone number from the latest detail reply, kept without the label that its display line in
     * detailList carries.
     */
    private static String telephone;
    /**
     * Display lines for the detail screen, each a localized label followed by the field value.
     */
    private static ArrayList detailList = new ArrayList();

    /**
     * Parsed from POS_X and POS_Y of a detail reply; a reply that lacks them leaves the earlier
     * values in place.
     */
    private static float posX;
    private static float posY;

    /**
     * One map per point holding DETAIL_ID, DETAIL_NAME, DETAIL_ADDR and an image resource; request
     * 2 reads DETAIL_ID from the entry at pointIndex.
     */
    private static ArrayList pointList = new ArrayList();
    private static int pointIndex;
    /**
     * Name sent with request 1, set together with areaIndex.
     */
    private static String detailName;
    /**
     * Returns null for any id other than 0, 1 or 2. Request 0 carries no parameters. Requests 1
     * and 2 read areaCodes at areaIndex, so an area reply must already have been handled. Request
     * 2 also needs pointList filled by a reply to request 1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public static Request buildRequest(int requestId) {
        Request request = null;

        switch (requestId) {
        case 0:
            request = new Request();
            request.setUrl("https://wap.bank.example/MobileBank/"
                    + "com.brinolin.mbp.fina.trs_fina_bank.flow?_eosFlowAction=finaBANKQAction");
            break;
        case 1:
            request = new Request();
            request.setUrl("https://wap.bank.example/MobileBank/"
                    + "com.brinolin.mbp.fina.trs_fina_bank.flow?_eosFlowAction=finaBANKSAction");
            Map paramMap = new HashMap();
            paramMap.put("areaCode", (String) areaCodes.get(areaIndex));
            paramMap.put("detailName", detailName);
            // detailType is "01" when Updater.getPosition() returns 0 and "02" for any other
            // value; requests 1 and 2 both send it.
            paramMap.put("detailType", (Updater.getPosition() == 0 ? "01" : "02"));
            request.setParams(paramMap);
            break;
        case 2:

            request = new Request();
            request.setUrl("https://wap.bank.example/MobileBank/"
                    + "com.brinolin.mbp.fina.trs_fina_bank.flow?_eosFlowAction=finaBANKAction");

            Map paramMap2 = new HashMap();
            // The cast to String holds because handleResponse stores DETAIL_ID as text content.
            paramMap2.put("detailId",
                    (String) ((Map) pointList.get(pointIndex)).get("DETAIL_ID"));
            
            paramMap2.put("areaCode", (String) areaCodes.get(areaIndex));
            paramMap2.put("detailType", (Updater.getPosition() == 0 ? "01" : "02"));
            
            request.setParams(paramMap2);
            break;
        default:
            break;

        }
        return request;
    }

    public static ArrayList getAreaNames() {
        return areaNames;
    }

    /**
     * Sets the area index and the name in one call, so request 1 sends them as a pair.
     */
    public static void setArea(int index, String name) {
        areaIndex = index;
        detailName = name;
    }

    /**
     * msg.what is read as the request id, so it has to match the id given to buildRequest, and
     * msg.obj has to be the parsed root element. A reply without a head block is dropped silently.
     * Any result_code other than "000" shows result_msg in an alert and leaves all lists
     * unchanged.
     */
    public static void handleResponse(Message msg) {
        int requestId = msg.what;
        Element responseElement = (Element) msg.obj;

        Element headElement = (Element) responseElement.getElementsByTagName(
                "head").item(0);
        if (headElement == null)
            return;

        NodeList headNodeList = headElement.getElementsByTagName("field");
        // Both start empty, so a head without result_code counts as a failure, and the alert text
        // is empty unless result_msg is present.
        String retCode = "";
        String retMsg = "";

        for (int i = 0; i < headNodeList.getLength(); i++) {
            Element tempNode = (Element) headNodeList.item(i);
            if (tempNode.getAttribute("name").equals("result_code")) {
                retCode = tempNode.getFirstChild().getNodeValue();
            } else if (tempNode.getAttribute("name").equals("result_msg")) {
                retMsg = tempNode.getFirstChild().getNodeValue();
            }
        }

        if (!retCode.equals("000")) {
        	AppUtils.showAlert(retMsg);
            return;
        }

        switch (requestId) {
        case 0:
            // Clearing both lists first keeps them index-aligned with the new reply, since each
            // field-list below adds one name and one code.
            areaNames.clear();
            areaCodes.clear();
            NodeList areaNodes = responseElement
                    .getElementsByTagName("field-list");

            // values carry over from the previous entry when a field is missing
            String areaName = "";
            String areaCode = "";

            for (int i = 0; i < areaNodes.getLength(); i++) {
                Element fieldList = (Element) areaNodes.item(i);
                NodeList fields = fieldList
                        .getElementsByTagName("field");

                for (int j = 0; j < fields.getLength(); j++) {
                    Element field = (Element) fields.item(j);
                    if (field.getAttribute("name").equals("AREA_CODE")) {
                        areaCode = field.getTextContent();
                    } else if (field.getAttribute("name").equals(
                            "AREA_NAME")) {
                        areaName = field.getTextContent();
                    }
                }
                areaNames.add(areaName);
                areaCodes.add(areaCode);
            }
            
            // An area screen that already exists is refreshed from the new lists; the tab is then
            // shown in both cases.
            if (Main.hasActivity("arealist"))
            { 
                AreaList.getInstance().refresh();
            }
            Main.startTabActivity("arealist", new Intent().setClass(Main.getMainContext(), AreaList.class));
            
            break;
        case 1:
            pointList.clear();
            NodeList pointNodes = responseElement
                    .getElementsByTagName("field-list");
            for (int i = 0; i < pointNodes.getLength(); i++) {
                Element fieldList = (Element) pointNodes.item(i);
                NodeList fields = fieldList
                        .getElementsByTagName("field");

                // A fresh map for each field-list; only the three listed field names are copied
                // and other fields are ignored.
                Map pointMap = new HashMap();

                for (int j = 0; j < fields.getLength(); j++) {
                    Element field = (Element) fields.item(j);
                    if (field.getAttribute("name").equals("DETAIL_ID")) {
                        pointMap.put("DETAIL_ID", field.getTextContent());
                    } else if (field.getAttribute("name").equals(
                            "DETAIL_NAME")) {
                        pointMap.put("DETAIL_NAME", field.getTextContent());
                    } else if (field.getAttribute("name").equals(
                            "DETAIL_ADDR")) {
                        pointMap.put("DETAIL_ADDR", field.getTextContent());
                    }
                    pointMap.put("image", R.drawable.listarrow);
                }
                pointList.add(pointMap);
            }
            
            // Same refresh-then-show order as for areas.
            if (Main.hasActivity("pointlist"))
            {
                PointList.getInstance().refresh();
            }
            Main.startTabActivity("pointlist", new Intent().setClass(Main.getMainContext(), PointList.class));
            
            break;

        case 2:
        {        	
            detailList.clear();
            NodeList detailFields = responseElement
                    .getElementsByTagName("field");

            for (int j = 0; j < detailFields.getLength(); j++) {
                Element field = (Element) detailFields.item(j);
                // Empty fields are skipped, so getFirstChild().getNodeValue() below is never
                // called on a missing child.
                if (field.getFirstChild() == null)
                    continue;
                if (field.getAttribute("name").equals("DETAIL_NAME")) {
                    // Lines are added in the order the fields appear in the reply, each made of a
                    // string resource label plus the raw value.
                    detailList.add(Main.getMainContext().getString(
                            R.string.pointname)
                            + field.getFirstChild().getNodeValue());
                } else if (field.getAttribute("name").equals("DETAIL_ADDR")) {
                    detailList.add(Main.getMainContext().getString(
                            R.string.pointaddr)
                            + field.getFirstChild().getNodeValue());
                } else if (field.getAttribute("name").equals(
                        "DETAIL_IPHONE")) {
                    // The number is also kept bare in telephone, so callers can use it without the
                    // label.
                    telephone = field.getFirstChild().getNodeValue();
                    detailList.add(Main.getMainContext().getString(
                            R.string.pointtel)
                            + telephone);
                } else if (field.getAttribute("name")
                        .equals("START_TIME")) {
                    detailList.add(Main.getMainContext().getString(
                            R.string.pointtime)
                            + field.getFirstChild().getNodeValue());
                } else if (field.getAttribute("name").equals(
                        "UPDATE_TIME")) {
                    detailList.add(Main.getMainContext().getString(
                            R.string.pointupdata)
                            + field.getFirstChild().getNodeValue());
                } else if(field.getAttribute("name").equals("POS_X")){
                    // Float.valueOf throws NumberFormatException on text that is not a number,
                    // which ends the loop with detailList only partly filled.
                    posX = Float.valueOf(field.getFirstChild().getNodeValue());
                } else if(field.getAttribute("name").equals("POS_Y")){
                    posY = Float.valueOf(field.getFirstChild().getNodeValue());
                }
            }
            
            if (Main.hasActivity("detaillist"))
            { 
                DetailList.getInstance().refresh();
            }
           
            Main.startTabActivity("detaillist", new Intent().setClass(Main.getMainContext(), DetailList.class));
        }
            break;
        default:
            break;
        }

    }

    public static ArrayList getDetailList() {
        return detailList;
    }

    /**
     * Must be set before request 2 is built; it indexes pointList as filled by the latest reply to
     * request 1.
     */
    public static void setPointIndex(int i) {
        pointIndex = i;
    }

    public static ArrayList getPointList() {
        return pointList;
    }

    public static String getTelephone() {
        return telephone;
    }

    public static float getPosX() {
        return posX;
    }

    public static float getPosY() {
        return posY;
    }

}
