/*
 * Parses a JSON object whose newsInfoMap member maps keys to arrays of news entries. The result is
 * a Hashtable of Vectors of NewsItem, which getNewsInfoMap exposes. Each array element is parsed
 * by its own NewsItem.parseJson.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsInfoCollection {
	private Map<String, List<NewsItem>> newsInfoMap = null;

	public Map<String, List<NewsItem>> getNewsInfoMap() {
		return newsInfoMap;
	}

	/**
	 * Any exception raised inside is wrapped in JsonParseException. That includes a
	 * NullPointerException when newsInfoMap is not an object or one of its values is not an array.
	 */
	public void parseJson(JSONObject json) throws JsonParseException {
		try {
			// Without the key the map is left as it was, which is null on a new instance, so
			// callers of getNewsInfoMap must handle null.
			if (json.has("newsInfoMap")) {
				JSONObject value = json.optJSONObject("newsInfoMap");
				// The initial capacity is twice the key count; for example, 3 keys give 6.
				this.newsInfoMap = new Hashtable<String, List<NewsItem>>(
						value.length() * 2);
				Iterator<String> keys = value.keys();

				while (keys.hasNext()) {
					String k = keys.next();
					JSONArray v = value.optJSONArray(k);
					// The Vector is pre-sized to the array length, and items are added in array
					// order.
					List<NewsItem> t = new Vector<NewsInfoCollection.NewsItem>(
							v.length());
					for(int i=0; i<v.length(); ++i) {
						NewsItem item = new NewsItem();
						item.parseJson(v.optJSONObject(i));
						t.add(item);
					}
					newsInfoMap.put(k, t);
				}
			}
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	/**
	 * Inner, non-static class, so each NewsItem belongs to an enclosing NewsInfoCollection; the
	 * outer parseJson creates items through its implicit outer reference.
	 */
	public class NewsItem {
		private String iconName = null;
		private String newsName = null;
		private String newsUrl = null;

		public String getIconName() {
			return iconName;
		}

		public String getNewsName() {
			return newsName;
		}

		public String getNewsUrl() {
			return newsUrl;
		}
		public void parseJson(JSONObject json) throws JsonParseException {
			try {
				// Each field is set only when its key is present, so an absent key keeps null
				// rather than optString's empty-string default.
				if (json.has("iconName")) {
					this.iconName = json.optString("iconName");
				}
				if (json.has("newsName")) {
					this.newsName = json.optString("newsName");
				}
				if (json.has("newsUrl")) {
					this.newsUrl = json.optString("newsUrl");
				}
			} catch (Exception e) {
				throw new JsonParseException(e);
			}
		}
	}
}
