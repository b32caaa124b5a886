package it.ap.poolball.gui.menu;

/**
 * <b>Description</b>
 * This class implements the screen asking to buy the full version to use the campaign.
 */
public class CampaignLockedScreen extends LockedFeatureScreen {

}
