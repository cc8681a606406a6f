/*
 * Holds one song's title, duration, sharer, URL and download count, builds such songs from Parse
 * records, and orders them by download count. It is Serializable so that songs can be placed in
 * Intent extras, as the list adapter does when opening the player.
 */
package com.zalsazo.alentandoriver.model;

import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Songs implements Serializable, Comparable<Songs>{

	private static final long serialVersionUID = 1L;
	
	String songTitle = "";
	String songDuration = "";
	String sharedBy = "";
	String songUrl = "";
	int downloadedTimes = 0;
	
	public Songs (String songTitle, String songDuration, String sharedBy, String songUrl, int downloadedTimes) {
		super();
		this.songTitle = songTitle;
		this.songDuration = songDuration;
		this.sharedBy = sharedBy;
		this.songUrl = songUrl;
		this.downloadedTimes = downloadedTimes;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public String getSongDuration() {
		return songDuration;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public String getSongUrl() {
		return songUrl;
	}
	
	public int getDownloadedTimes(){
		return downloadedTimes;
	}
	
	/**
	 * Copies each record's songName, songDuration, sharedBy, songUrl and downloadedTimes fields
	 * into a new Songs, keeping the input order. An empty input list gives an empty result.
	 */
	public static ArrayList<Songs> parseObject (List<ParseObject> psongs){
		
		ArrayList<Songs> result = new ArrayList<Songs>();
		
		for (int count = 0; count < psongs.size(); count ++) {
			ParseObject psong = psongs.get(count);
						
			String name = psong.getString("songName");
			String duration = psong.getString("songDuration");
			String shared = psong.getString("sharedBy");
			String url = psong.getString("songUrl");			
            int downloadedTimes = psong.getInt("downloadedTimes");
        	
			result.add(new Songs(name, duration, shared, url, downloadedTimes));
		}		
		return result;
	}
	
	@Override
	public int compareTo(Songs other) {

		// Gives descending order by downloads. With this song at 5 and the other at 12 the result
		// is 7, so this song sorts after the more downloaded one.
		return other.downloadedTimes-this.downloadedTimes;
	}
	
}
