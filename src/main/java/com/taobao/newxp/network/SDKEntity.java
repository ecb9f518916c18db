/*
 * Holds one ad-slot response for the SDK: slot settings (Azset), Ca values, string arrays per
 * tracking type, a list of ad entries (Ration), and request settings. warp fills these from the
 * "data" object of a server JSON reply. replace shares references from another entity. The
 * Parcelable members move only azset, ca, sdk_track and rationList, in that order. Each nested
 * type has its own warp and its own Parcel reader and writer, whose field orders must stay in
 * step.
 */
package com.taobao.newxp.network;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnenor.mobile.sdk.config.system.MMLog;
import com.taobao.newxp.net.SDKStatisticsCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk使用该类来组织数据、操作数据
 *
 */
public class SDKEntity implements Parcelable{
	/**
	 * Constant names double as map keys in Track's Parcel form and are read back with valueOf, so
	 * renaming one breaks reading that key.
	 */
	public static enum TYPE_TRACK{REQ , DELI , IMPC , IMP , CLICK , DOWN , EVENT,VIDEOPLAY};
	public Azset azset = new Azset();
	public Ca ca = new Ca();
	public Track sdk_track = new Track();
	public List<Ration> rationList = new ArrayList<SDKEntity.Ration>();
	public Object tag ;
	public String rvid;
	public Map<String , Object> sdkConfig = new HashMap<String, Object>();
	public String slotId;//广告位id
	
    public String nw_id;//当前广告素材id
	public int datatype = -1;
	public String ad_size = "";
	public int layout_type;
	public int req_timeout = 10;
	private String req_url = "";
	public int reqCount = 1;//请求广告的次数
	public int sdk_acct = 1;
	public boolean isPreloadingResources = false;
	
	//性能评估数据采集类
	public SDKStatisticsCollect.EVT100 evt100 = new SDKStatisticsCollect.EVT100();
	
	public void clear(){
	}
	
	public SDKEntity(){
		
	}
	
	public String getRequrl() {
		return req_url;
	}
	public void setRequrl(String requrl) {
		this.req_url = requrl;
	}

	/**
	 * Copies references, so both entities then share the same azset, ca, sdk_track and rationList
	 * objects; req_url, layout_type, sdkConfig and evt100 keep this entity's values.
	 */
	protected void replace(SDKEntity entity){
		azset = entity.azset;
		ca = entity.ca;
		sdk_track = entity.sdk_track;
		rationList = entity.rationList;
		slotId = entity.slotId;
        nw_id = entity.nw_id;
		datatype = entity.datatype;
		req_timeout = entity.req_timeout;
		ad_size = entity.ad_size;
		sdk_acct = entity.sdk_acct;
		tag = entity.tag;
		reqCount = entity.reqCount;
		rvid = entity.rvid;
		isPreloadingResources = entity.isPreloadingResources;
	}

	/**
	 * 把当前对象按照对应的属性封装对应的值
	 * @param json
	 */
	public void warp(JSONObject json){
		if(json != null){
		try{
			JSONObject d = json.optJSONObject("data");
			// Without a "data" object nothing changes; with one, the old rations are cleared and
			// replaced by one Ration per element of "nws".
			if(d != null){
				rationList.clear();
				JSONArray array = d.optJSONArray("nws");
				if(array != null){
					for(int i=0;i<array.length();i++){
						Ration ration = new Ration();
						// getJSONObject throws on a non-object element, which jumps to the catch,
						// skips the rest of the parse and keeps the rations added so far.
						ration.warp(array.getJSONObject(i));
                        rationList.add(ration);
					}
				}
			// The other parts are only touched when their key is present, so a reply without "ca"
			// keeps the current Ca values.
			if(d.has("ca")){
				ca.warp(d.optJSONObject("ca"));
			}
			if(d.has("azset")){
				azset.warp(d.optJSONObject("azset"));
			}
			if(d.has("track")){
				sdk_track.warp(d.optJSONObject("track"));
			}
			if(d.has("rvid")){
				rvid = d.optString("rvid");
			}
			}
		}catch(Exception e){
			MMLog.a(e, "Parse json error");
		}
	  }
	}
	
	public static class Azset implements Parcelable{
		public String id = "";
		public int status = 0;
		public String sco = "";
		public int reft = 30;
		public int swa = 0;
		public int eha = 0;
		public int ec = 1;
		public String asz = "320x50";
		public int lwt = 3;
		public int fridx = 0;
		
		/**
		 * Reads fields in exactly the order writeToParcel writes them; changing one side alone
		 * shifts every later field.
		 */
		private Azset(Parcel p){
			id = p.readString();
			status = p.readInt();
			sco = p.readString();
			reft = p.readInt();
			swa = p.readInt();
			eha = p.readInt();
			ec = p.readInt();
			asz = p.readString();
			lwt = p.readInt();
			fridx = p.readInt();
		}
		public Azset(){
			
		}
		public void warp(JSONObject o){
			try{
			if(o != null){
				// Missing id, status and sco reset to empty or zero, while every other field falls
				// back to its current value; for example, a missing "reft" keeps 30 on a fresh
				// object.
				id = o.optString("id","");
				status = o.optInt("status");
				sco = o.optString("sco","");
				reft = (int) o.optInt("reft", reft);
				swa = o.optInt("swa",swa);
				eha = o.optInt("eha",eha);
				ec = o.optInt("ec",ec);
				asz = o.optString("asz",asz);
				lwt = o.optInt("lwt",lwt);
				fridx = o.optInt("fridx",fridx);
			}
			if(TextUtils.isEmpty(sco)){
			}
			
			}catch(Exception e){
				MMLog.a(e, "Parse json error");
			}
		}
		public static final Parcelable.Creator<Azset> CREATOR = new Parcelable.Creator<Azset>() {
			@Override
			public Azset createFromParcel(Parcel p) {
				return new Azset(p);
			}
			@Override
			public Azset[] newArray(int size) {
				return new Azset[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeInt(status);
			dest.writeString(sco);
			dest.writeInt(reft);
			dest.writeInt(swa);
			dest.writeInt(eha);
			dest.writeInt(ec);
			dest.writeString(asz);
			dest.writeInt(lwt);
			dest.writeInt(fridx);
		}
	}
	public static class Ca implements Parcelable{
		public int cst = 0;
		public long cet = 0;
		public String reqep = "";  
		
		/**
		 * Must read in the same order writeToParcel writes: int, long, string.
		 */
		private Ca(Parcel p){
			cst = p.readInt();
			cet = p.readLong();
			reqep = p.readString();
		}
		public Ca(){
			
		}
		public void warp(JSONObject o){
		if(o != null){
			try{
				// Every field resets to its default when its key is missing, unlike Azset, which
				// keeps most current values.
				cst = o.optInt("cst", 0);
				cet = o.optLong("cet", 0);
				reqep = o.optString("reqep", "");
			}catch(Exception e){
				MMLog.a(e, "Parse json error");
			}
		}
		}
		public static final Parcelable.Creator<Ca> CREATOR = new Parcelable.Creator<Ca>() {
			@Override
			public Ca createFromParcel(Parcel p) {
				return new Ca(p);
			}
			@Override
			public Ca[] newArray(int size) {
				return new Ca[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(cst);
			dest.writeLong(cet);
			dest.writeString(reqep);
		}
	}
	public static class Track implements Parcelable{
		/**
		 * Each tracking type maps to an array of strings taken from the matching JSON entry.
		 */
		public Map<TYPE_TRACK,String[]> info = new HashMap<SDKEntity.TYPE_TRACK, String[]>();

		private Track(Parcel p){
			// writeToParcel stores the map with writeMap, so it is read back as a map
			Map<String,String[]> ori = p.readHashMap(HashMap.class.getClassLoader());
			// valueOf throws for a key that is not a TYPE_TRACK name.
			for(String key : ori.keySet()){
				info.put(TYPE_TRACK.valueOf(key), ori.get(key));
			}
		}
		public Track(){
			
		}

		public void warp(JSONObject o){
		if(o != null){
			try{
				// Every type gets an entry, an empty array when its key is missing; the
				// "playstart" array is stored under VIDEOPLAY.
				info.put(TYPE_TRACK.REQ, tranArr(o.optJSONArray("req")));
				info.put(TYPE_TRACK.DELI, tranArr(o.optJSONArray("deli")));
				info.put(TYPE_TRACK.IMPC, tranArr(o.optJSONArray("impc")));
				info.put(TYPE_TRACK.IMP, tranArr(o.optJSONArray("imp")));
				info.put(TYPE_TRACK.CLICK, tranArr(o.optJSONArray("click")));
				info.put(TYPE_TRACK.DOWN, tranArr(o.optJSONArray("down")));
				// "event" is a single string, not an array; optString returns an empty string for
				// a missing key, so EVENT then holds a one-element array rather than an empty one.
				info.put(TYPE_TRACK.EVENT, tranString(o.optString("event")));
				info.put(TYPE_TRACK.VIDEOPLAY, tranArr(o.optJSONArray("playstart")));
			}catch(Exception e){
				MMLog.a(e, "Parse json error");
			}
		}
		}
		public String[] tranString(String arr){
			String[] res = {};
			if(arr != null){
				try{
					List<String> tmp = new ArrayList<String>();
                    tmp.add(arr);
					res = tmp.toArray(new String[tmp.size()]);
				}catch(Exception e){
					MMLog.a(e, "Parse json error");
				}
			}
			return res;
		}
		/**
		 * Converts each element with toString, so the number 5 becomes "5" and a nested object
		 * becomes its JSON text; null gives an empty array.
		 */
		public String[] tranArr(JSONArray arr){
			String[] res = {};
			if(arr != null && arr != null){
				try{
					List<String> tmp = new ArrayList<String>();
					for(int j=0;j<arr.length();j++){
						tmp.add(arr.get(j).toString());
					}
					res = tmp.toArray(new String[tmp.size()]);
				}catch(Exception e){
					MMLog.a(e, "Parse json error");
				}
			}
			return res;
		}

		public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
			@Override
			public Track createFromParcel(Parcel p) {
				return new Track(p);
			}
			@Override
			public Track[] newArray(int size) {
				return new Track[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Keys are stored as constant names; the Parcel constructor maps them back with
			// valueOf.
			Map<String,String[]> tmp = new HashMap<String, String[]>();
			for(TYPE_TRACK key : info.keySet()){
				tmp.put(key.toString(), info.get(key));
			}
			dest.writeMap(tmp);
		}
	}
	public static class Ration implements Parcelable{
		public int id = 0;
		public int type = 0;
		public Track track = new Track();
		public String netset = "";
		/**
		 * These counters are not written to the Parcel, so they come back as zero after a round
		 * trip.
		 */
		public int reportImpNum;
		public int reportClickNum;

		/**
		 * Order must match writeToParcel: id, type, track, netset.
		 */
		private Ration(Parcel p){
			id = p.readInt();
			type = p.readInt();
			track = p.readParcelable(Track.class.getClassLoader());
			netset = p.readString();
		}
		public Ration(){
			
		}
		
		public void warp(JSONObject o){
			try{
			if(o != null){
				id = o.optInt("id", 0);
				type = o.optInt("type", 0);
				track.warp(o.optJSONObject("track"));
				// The ad's id is added to its netset object as "nwid" before it is kept as text,
				// so id 7 gives a netset containing "nwid":7; with no netset object the field
				// becomes an empty string.
				JSONObject n = o.optJSONObject("netset");
				if(n != null){
					n.put("nwid", id);
				}
				netset = n == null ? "":n.toString();
			}
		
			}catch(Exception e){
				MMLog.a(e , "Parse json error");
			}
		}

		public static final Parcelable.Creator<Ration> CREATOR = new Parcelable.Creator<Ration>() {
			@Override
			public Ration createFromParcel(Parcel p) {
				return new Ration(p);
			}
			@Override
			public Ration[] newArray(int size) {
				return new Ration[size];
			}
		
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeInt(type);
			dest.writeParcelable(track, flags);
			dest.writeString(netset);
		}
		@Override
		public String toString() {
			// For example, gives "id:7-type:2".
			return "id:"+id + "-type:" + type;
		}
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Only these four parts are written; slotId, rvid, sdkConfig and the other request fields come
	 * back at their defaults after unparcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(azset, 0);
		dest.writeParcelable(ca, 0);
		dest.writeParcelable(sdk_track, flags);
		dest.writeTypedList(rationList);
	}

	/**
	 * Must read the four parts in the same order writeToParcel writes them.
	 */
	private SDKEntity(Parcel p){
		azset = p.readParcelable(Azset.class.getClassLoader());
		ca = p.readParcelable(Ca.class.getClassLoader());
		sdk_track = p.readParcelable(Track.class.getClassLoader());
		p.readTypedList(rationList, Ration.CREATOR);
	}
	
	public static final Parcelable.Creator<SDKEntity> CREATOR = new Parcelable.Creator<SDKEntity>() {
		@Override
		public SDKEntity createFromParcel(Parcel p) {
			return new SDKEntity(p);
		}
		@Override
		public SDKEntity[] newArray(int size) {
			return new SDKEntity[size];
		}
	};
}
