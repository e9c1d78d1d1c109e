/*
 * Holds the identifiers gathered for one page during a parse: video and album ids, category code,
 * pay flag, and user and device ids. All fields start empty except platform and the pay flag.
 */
package com.belnovio.videoparser;

public final class SohuParseInfo {
   public String uid;
   public String deviceId;
   final SohuVideoParser parser;
   public String platform;
   public String partnerNo;
   public String pageUrl;
   public String vid;
   public String albumId;
   public String cateCode;
   public String payFlag;

   public SohuParseInfo(SohuVideoParser parser) {
      this.parser = parser;
      this.uid = "";
      this.deviceId = "";
      this.platform = "20";
      this.partnerNo = "";
      this.pageUrl = "";
      this.vid = "";
      this.albumId = "";
      this.cateCode = "";
      this.payFlag = "0";
   }
}
