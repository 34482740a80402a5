/*
 * Mutable state for one step: a name, action, info and button strings with matching variable
 * names, script handler bodies, flags, and lists of frames, detected objects, overlay rectangles
 * and colour-grouped string keys. The constructor gives every list field its own empty ArrayList,
 * so callers can add to them at once without null checks. The vs, handlersstr and object_frame
 * fields are not set there and stay null until assigned. The nested DetectedObject and
 * DetectedObjectTrain types hold a per-object id with either a count and barcode or a rectangle.
 */
package ru.brinefen.simple_ui;

import android.graphics.Rect;

import java.util.ArrayList;

public class CVStep {
    public VisionSettings vs;
    public String handlersstr;
    public String Name="";
    public String action="";
    public String info="";
    public String buttons="";
    public String actionVar="";
    public String infoVar="";
    public String buttonsVar="";
    public ArrayList<CVFrame> frames;
    public ArrayList<DetectedObject> detected_objects;
    /**
     * Same element type as detected_objects but a separate list; filling one does not change the
     * other.
     */
    public ArrayList<DetectedObject> winers;
    public ArrayList<DetectedObjectTrain> detected_train;
    public ArrayList<Rect> overlay_frames;
    /**
     * Both sizes stay zero until assigned.
     */
    public int map_w=0;
    public int map_h=0;
    public ArrayList<String> gray_list;
    public ArrayList<String> red_list;
    public ArrayList<String> green_list;
    public ArrayList<String> yellow_list;
    public ArrayList<String> blue_list;
    public ArrayList<String> hidden_list;
    public ArrayList<String> stop_listener_list;
    public ArrayList<CVObjectInfo> object_info_list;
    public ArrayList<CVObjectInfo> object_caption_list;
    public int draw_mode=0;
    public int detector=0;
    public String resolution="HD1080";
    public int count=0;
    /**
     * A boxed Boolean, unlike the primitive flags; if it is set to null, unboxing it throws
     * NullPointerException.
     */
    public Boolean online=false;
    public boolean isNewHandlers=false;
    public boolean frontcamera=false;
    public String face_mode="predict";
    public String face_var="";
    public String pyOnNewObject="";
    public String pyAction="";
    public String pyOnCreate="";
    public String pyOnTouch="";
    public String defOnlineOnNewObject="";
    public String defOnlineAction="";
    public String defOnlineOnCreate="";
    public String defOnlineOnTouch="";
    public String defPythonOnNewObject="";
    public String defPythonAction="";
    public String defPythonOnCreate="";
    public String defPythonOnTouch="";

    /**
     * These four flags start true, while every handler string above starts empty.
     */
    public boolean onlineOnCreate=true;
    public boolean onlineOnNewObject=true;
    public boolean onlineAction=true;
    public boolean onlineOnTouch=true;


    /**
     * id starts at zero; rect stays null until assigned.
     */
    public static class DetectedObjectTrain {
        public DetectedObjectTrain(){
            this.id=0;
        }
        public int id;
        public Rect rect;
    }

    /**
     * id and count start at zero; barcode stays null until assigned.
     */
    public static class DetectedObject {
        public DetectedObject(){
            this.id=0;
            this.count=0;
        }
        public int id;
        public int count;
        public String barcode;
    }


    /**
     * Not touched by the constructor, so it is null until assigned.
     */
    public android.graphics.Rect object_frame = null;

    /**
     * Each list is a distinct new instance, so two steps never share a list through construction.
     */
    public CVStep(){
        ArrayList<CVFrame> frms=new ArrayList<>();
        this.frames=frms;
        ArrayList<DetectedObject> objs=new ArrayList<>();
        this.detected_objects=objs;
        ArrayList<DetectedObject> wins=new ArrayList<>();
        this.winers=wins;
        ArrayList<DetectedObjectTrain> objsT=new ArrayList<>();
        this.detected_train=objsT;
        ArrayList<Rect> rects=new ArrayList<>();
        this.overlay_frames=rects;
        ArrayList<String> grays=new ArrayList<>();
        this.gray_list=grays;
        ArrayList<String> reds=new ArrayList<>();
        this.red_list=reds;
        ArrayList<String> greens=new ArrayList<>();
        this.green_list=greens;
        ArrayList<String> yellows=new ArrayList<>();
        this.yellow_list=yellows;
        ArrayList<String> blues=new ArrayList<>();
        this.blue_list=blues;
        ArrayList<String> hiddens=new ArrayList<>();
        this.hidden_list=hiddens;
        ArrayList<String> stopListeners=new ArrayList<>();
        this.stop_listener_list=stopListeners;
        ArrayList<CVObjectInfo> info=new ArrayList<>();
        this.object_info_list=info;
        ArrayList<CVObjectInfo> caption=new ArrayList<>();
        this.object_caption_list=caption;
    }
}
