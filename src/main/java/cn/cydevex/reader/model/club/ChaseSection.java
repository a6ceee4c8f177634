/*
 * One chase section parsed from a server JSON object. The opt getters turn any missing key into an
 * empty string or zero, so construction does not fail on absent fields.
 */
package cn.cydevex.reader.model.club;

import org.json.JSONObject;

public class ChaseSection extends ChaseSectionBase{

	private String name;
	private int id;
	private String intro;
	private String userName;
	
	public ChaseSection(JSONObject json) {	
		name = json.optString("sn");
		id = json.optInt("sid");
		intro = json.optString("intro");
		userName = json.optString("un");
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getIntro() {
		return intro;
	}

	@Override
	public String getUserName() {
		return userName;
	}
}
