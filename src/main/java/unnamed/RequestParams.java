// The body of one statistics action (a JSON object); ApiFactory.buildStatisticsParams fills it.
package unnamed;

import org.json.JSONObject;

public class RequestParams extends JSONObject {
}
