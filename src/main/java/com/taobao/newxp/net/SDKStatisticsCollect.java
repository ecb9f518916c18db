/*
 * Groups collectors for SDK performance events; only EVT100 holds data, and the other two are
 * empty. EVT100 records three top-level timestamps plus a list of rounds, each opened by addRound
 * and closed by setRoundEnd, and turns them into a JSON report.
 */
package com.taobao.newxp.net;

import com.telnenor.mobile.sdk.config.system.MMLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SDKStatisticsCollect {
	
	/**
	 * 业务性能EVT100
	 */
	public class EVT100{
		long t1;
		long t2;
		long t3;
		/**
		 * -1 stays in the report when no status was ever set, both here and in each Round.
		 */
		int status_t2 = -1;
		
		List<Round> rounds = new ArrayList<EVT100.Round>();
		Round curRound;
		
		class Round{
			long t1;
			long t2;
			int status_t2 = -1;
		}
		
		public void setT1(long t1){
			this.t1 = t1;
		}
		public void setT2(long t2 , int status){
			this.t2 = t2;
			this.status_t2 = status;
		}
		public void setT3(long t3){
			this.t3 = t3;
		}
		
		public void addRound(long t1){
			this.curRound = new Round();
			this.curRound.t1 = t1;
			rounds.add(curRound);
		}
		/**
		 * Only updates the round most recently opened by addRound; before any addRound it does
		 * nothing.
		 */
		public void setRoundEnd(long t2 , int status){
			if(curRound != null){
				curRound.t2 = t2;
				curRound.status_t2 = status;
			}
		}
		
		public String buildReport(){
			String res = "";
			// No report is built until t3 is set above zero; otherwise, or if JSON building
			// throws, the result is an empty string.
			if(t3 > 0){
				try {
					JSONObject obj = new JSONObject();
					obj.put("t1", t1);
					obj.put("t2", t2);
					obj.put("status_t2", status_t2);
					JSONArray arr = new JSONArray();
					for(Round rd : rounds){
						JSONObject obj2 = new JSONObject();
						obj2.put("t1", rd.t1);
						obj2.put("t2", rd.t2);
						obj2.put("status_t2", rd.status_t2);
						arr.put(obj2);
					}
					// The rounds go in as the array's text, so readers get a JSON string such as
					// "[{...}]", not a nested array.
					obj.put("rounds", arr.toString());
					obj.put("t3", t3);
					res = obj.toString();
				} catch (Exception e) {
					MMLog.a(e,"");
				}
			}
			return res;
		}
	}
	
	public class EVT101{
		
	}
	
	
	public class EVT103{
		
	}
	
	
}
