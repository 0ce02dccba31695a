/*
 * Groups the newer manager dashboard: a list of MDTabFilter tabs plus one MDMyPerformance and one
 * MDTeamPerformance section, all filled from a single JSON object and passed between components as
 * a Parcelable. dataSetter hands each sub-object to that section's own dataSetter. writeToParcel
 * nests the sections so the Parcel constructor can rebuild them with their class loaders. The
 * setters replace a whole section rather than copying into it.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ManagerDashboardV2 implements Parcelable {

    private static final String TAG = ManagerDashboardV2.class.getSimpleName();

    public static final Creator<ManagerDashboardV2> CREATOR = new Creator<ManagerDashboardV2>() {
        @Override
        public ManagerDashboardV2 createFromParcel(Parcel in) {
            return new ManagerDashboardV2(in);
        }

        @Override
        public ManagerDashboardV2[] newArray(int size) {
            return new ManagerDashboardV2[size];
        }
    };

    /**
     * All three members start non-null, so a key missing from the JSON leaves an empty list or an
     * empty section instead of null.
     */
    private ArrayList<MDTabFilter> TabFilter = new ArrayList<>();
    private MDMyPerformance MyPerformance = new MDMyPerformance();
    private MDTeamPerformance TeamPerformance = new MDTeamPerformance();

    public ManagerDashboardV2() {
    }

    /**
     * Reads in the order writeToParcel writes: the typed list first, then the two nested
     * parcelables.
     */
    public ManagerDashboardV2(Parcel in) {
        TabFilter = in.createTypedArrayList(MDTabFilter.CREATOR);
        MyPerformance = in.readParcelable(MDMyPerformance.class.getClassLoader());
        TeamPerformance = in.readParcelable(MDTeamPerformance.class.getClassLoader());
    }

    public void dataSetter(JsonObject jo) {
        try {

            // Each key is used only when it holds the expected JSON type; a TabFilter given as an
            // object, or a MyPerformance given as an array, is skipped.
            if (jo.has("TabFilter") && !jo.get("TabFilter").isJsonNull() && jo.get("TabFilter").isJsonArray()) {

                JsonArray ja = jo.get("TabFilter").getAsJsonArray();

                for (int i = 0; i < ja.size(); i++) {

                    MDTabFilter item = new MDTabFilter();

                    item.dataSetter(ja.get(i).getAsJsonObject());

                    // Tabs are appended to the existing list, so a second dataSetter call on the
                    // same object repeats them.
                    this.TabFilter.add(item);
                }
            }

            if (jo.has("MyPerformance") && !jo.get("MyPerformance").isJsonNull() && jo.get("MyPerformance").isJsonObject()) {

                // Fills the existing section in place, so a section installed earlier through
                // setMyPerformance receives these values.
                this.MyPerformance.dataSetter(jo.get("MyPerformance").getAsJsonObject());

            }

            if (jo.has("TeamPerformance") && !jo.get("TeamPerformance").isJsonNull() && jo.get("TeamPerformance").isJsonObject()) {

                this.TeamPerformance.dataSetter(jo.get("TeamPerformance").getAsJsonObject());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MDMyPerformance getMyPerformance() {
        return MyPerformance;
    }

    public ArrayList<MDTabFilter> getTabFilter() {
        return TabFilter;
    }

    public MDTeamPerformance getTeamPerformance() {
        return TeamPerformance;
    }

    public void setMyPerformance(MDMyPerformance myPerformance) {
        MyPerformance = myPerformance;
    }

    public void setTabFilter(ArrayList<MDTabFilter> tabFilter) {
        TabFilter = tabFilter;
    }

    public void setTeamPerformance(MDTeamPerformance teamPerformance) {
        TeamPerformance = teamPerformance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(TabFilter);
        dest.writeParcelable(MyPerformance, flags);
        dest.writeParcelable(TeamPerformance, flags);
    }
}
