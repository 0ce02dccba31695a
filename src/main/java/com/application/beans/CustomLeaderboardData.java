package com.application.beans;

/** The campaign shown above a custom leaderboard: its picture. */
public class CustomLeaderboardData {
    private String CampaignImage;

    public String getCampaignImage() { return CampaignImage; }
    public void setCampaignImage(String value) { CampaignImage = value; }
}
