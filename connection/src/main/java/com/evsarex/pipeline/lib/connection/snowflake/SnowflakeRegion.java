/*
 * Lists the Snowflake regions offered as a config choice, each constant carrying the caption that
 * getLabel returns; the resource-bundle marker lets those captions be gathered for localization.
 */
package com.evsarex.pipeline.lib.connection.snowflake;

import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Label;

/**
 * The cloud regions a Snowflake account can live in; the label names the cloud and the region.
 */
@GenerateResourceBundle
public enum SnowflakeRegion implements Label {

  /**
   * Declaration order is the order of the chooser's values and labels, and ConnectionChoicesTest
   * expects this constant's caption first, so moving it breaks that test.
   */
  AWS_US_WEST_2("AWS - US West (Oregon)"),
  AWS_US_EAST_1("AWS - US East (N. Virginia)"),
  AWS_US_EAST_2("AWS - US East (Ohio)"),
  AWS_CA_CENTRAL_1("AWS - Canada (Central)"),
  AWS_EU_WEST_1("AWS - EU (Ireland)"),
  AWS_EU_CENTRAL_1("AWS - EU (Frankfurt)"),
  AWS_AP_SOUTHEAST_1("AWS - Asia Pacific (Singapore)"),
  AWS_AP_SOUTHEAST_2("AWS - Asia Pacific (Sydney)"),
  AWS_AP_NORTHEAST_1("AWS - Asia Pacific (Tokyo)"),
  AZURE_EAST_US_2("Azure - East US 2 (Virginia)"),
  AZURE_CANADA_CENTRAL("Azure - Canada Central (Toronto)"),
  AZURE_WEST_EUROPE("Azure - West Europe (Netherlands)"),
  AZURE_AUSTRALIA_EAST("Azure - Australia East (New South Wales)"),
  AZURE_SOUTHEAST_ASIA("Azure - Southeast Asia (Singapore)"),
  GCP_US_CENTRAL1("GCP - US Central1 (Iowa)"),
  GCP_EUROPE_WEST2("GCP - Europe West2 (London)"),
  GCP_EUROPE_WEST4("GCP - Europe West4 (Netherlands)"),
  /**
   * The lone semicolon ends the constant list, so a region can be appended after a trailing comma
   * without touching other lines.
   */
  ;

  private final String label;

  /**
   * The chooser's value is the constant name, not this label, so renaming a constant changes
   * values while editing a label changes only the caption.
   */
  SnowflakeRegion(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {return label;}
}
