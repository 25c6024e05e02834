/*
 * Holds one day's weather forecast, filled either by setters or by parsing a JSON object in the
 * second constructor. The date, low, high, avewind and maxwind values are themselves JSON objects,
 * read as strings and parsed again, and wind and humidity are flattened into display strings.
 * Several getter and setter pairs reach the same field under two names.
 */
package es.lanlelio.gsuframework.weather;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastConditions{
	private String day_of_week;
	private String condition;
	private String date;
	private Integer low;
	private Integer high;
	private String icon;
	private String wind;
	private String humidity;
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}


	public ForecastConditions() {
	}
	
	public ForecastConditions (String jsonForecast){
	    try {
	    	// A JSONException stops parsing at the failing key: fields set before it keep their
	    	// values and the rest stay null.
	    	JSONObject json=new JSONObject (jsonForecast);
	    	JSONObject jsonajux = new JSONObject(json.getString("date"));
	    	day_of_week=jsonajux.getString("weekday_short");
	    	date=jsonajux.getString("day")+"/"+jsonajux.getString("monthname")+"/"+jsonajux.getString("year");
	    	jsonajux= new JSONObject(json.getString("low"));
			low=jsonajux.getInt("celsius");
			
			jsonajux= new JSONObject(json.getString("high"));
			high=jsonajux.getInt("celsius");
			
			icon=json.getString("icon_url");
			condition=json.getString("conditions");

			JSONObject jsonwind = new JSONObject(json.getString("avewind"));
			JSONObject jsonWindMax = new JSONObject(json.getString("maxwind"));
			// E.g. avewind {kph 10, dir N} and maxwind {kph 25, dir NE} give "10 Km/h N (Max. 25
			// Km/h NE)".
			wind=jsonwind.getString("kph")+" Km/h "+jsonwind.getString("dir")+" (Max. "+jsonWindMax.getString("kph")+" Km/h "+jsonWindMax.getString("dir")+")";
			
			// An average of 70, a minimum of 50 and a maximum of 90 give "70% (50/90)".
			humidity=json.getString("avehumidity")+"% ("+json.getString("minhumidity")+"/"+json.getString("maxhumidity")+")";

	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	}

	public String getDayOfWeek() {
		return day_of_week;
	}

	public void setDayOfWeek(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public String getLow() {
		// low must be set, since toString is called on the Integer; the same holds for getHigh.
		return low.toString();
	}

	public void setLow(Integer low) {
		this.low = low;
	}

	public String getHigh() {
		return high.toString();
	}

	public void setHigh(Integer high) {
		this.high = high;
	}

	public String getIconURL() {
		return icon;
	}

	public void setIconURL(String icon) {
		this.icon = icon;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public synchronized String getDay_of_week() {
		return day_of_week;
	}

	public synchronized void setDay_of_week(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public synchronized String getIcon() {
		return icon;
	}

	public synchronized void setIcon(String icon) {
		this.icon = icon;
	}

	public synchronized String getWind() {
		return wind;
	}

	public synchronized void setWind(String wind) {
		this.wind = wind;
	}

	public synchronized String getHumidity() {
		return humidity;
	}

	public synchronized void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	
	

}
