package com.solrania.android.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads a server date such as "2014-05-01T12:00:00.000Z" (UTC) as a Timestamp. What follows the
 * seconds is ignored, as DateUtils.normalizeDate drops it.
 */
public class TimestampDeserializer implements JsonDeserializer<Timestamp> {

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new Timestamp(format.parse(json.getAsString()).getTime());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
