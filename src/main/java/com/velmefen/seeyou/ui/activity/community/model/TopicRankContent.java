/*
 * Gives read-only access to a user's rank tags, which are filled in only through the nested
 * Builder; its setters write straight into one instance and build returns that instance as it
 * stands.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.util.List;

/** The tags shown after a user's name: floor host, admin, circle manager, expert, medals. */
public class TopicRankContent {
    private boolean floorHost;
    private boolean admin;
    private boolean blockManager;
    /**
     * Null unless the builder's expertName was called; the three flags default to false in the
     * same way.
     */
    private String expertName;
    private String learnMasterIcon;
    /**
     * Holds the list exactly as passed to the builder, with no copy, so later changes to that list
     * show here.
     */
    private List<TopicUserModel.MedalModel> medalModels;

    public boolean isFloorHost() {
        return floorHost;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isBlockManager() {
        return blockManager;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getLearnMasterIcon() {
        return learnMasterIcon;
    }

    public List<TopicUserModel.MedalModel> getMedalModels() {
        return medalModels;
    }

    public static class Builder {
        /**
         * The single instance every setter writes into; build returns this same object, so calling
         * build twice gives one shared content, and setter calls after build still change it.
         */
        private final TopicRankContent content = new TopicRankContent();

        public Builder isFloorHost(boolean floorHost) {
            content.floorHost = floorHost;
            return this;
        }

        public Builder isAdmin(boolean admin) {
            content.admin = admin;
            return this;
        }

        public Builder isBlockManager(boolean blockManager) {
            content.blockManager = blockManager;
            return this;
        }

        public Builder expertName(String expertName) {
            content.expertName = expertName;
            return this;
        }

        public Builder learnMasterIcon(String learnMasterIcon) {
            content.learnMasterIcon = learnMasterIcon;
            return this;
        }

        public Builder medalModels(List<TopicUserModel.MedalModel> medalModels) {
            content.medalModels = medalModels;
            return this;
        }

        public TopicRankContent build() {
            return content;
        }
    }
}
