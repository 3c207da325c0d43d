/*
 * Maps each numeric device type code to fixed per-type data (browse button key, short type string,
 * OID, display name, login and directory strings) and to per-type behaviour supplied by overriding
 * methods in constant bodies. Lookups by code, short string, display name or OID use a static map
 * or a scan of values() in declaration order. Failed lookups fall back to NO_DEVICE, or to an
 * empty Optional for the short-string lookup. Several constants are paired: a controller type
 * names the code it proxies for, and its partner reports the controller's code as its proxy
 * number. Static helpers build parallel label and value vectors for device groups, the list and
 * map of supported devices, and name adjustments.
 */
package swdl.SystemComponents.device;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.SingleDeviceBuilderIF;
import swdl.RSBuilder.singledevice.CRSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.ComparatorSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.ConvCMSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.ConvSCSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.CvBRSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.GSLCSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.HPDBRSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.HPDSCSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.ISCSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.ISRSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.IrBR3600SingleDeviceBuilder;
import swdl.RSBuilder.singledevice.LSSSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.MsBR3600SingleDeviceBuilder;
import swdl.RSBuilder.singledevice.RDMSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.SXCSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.SiteControllerSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.TMGSingleDeviceBuilder;
import swdl.RSBuilder.singledevice.VPMSingleDeviceBuilder;
import swdl.Util.OIDStorage;

/**
 * This is an enum that contains all the seemingly static information that an
 * Agent software (Device type) might contain.
 *
 */
public enum DeviceTypeConstantInformation {
   /**
    * Code -1 sentinel returned by the code, display-name and OID lookups when nothing matches; all
    * its strings are empty.
    */
   NO_DEVICE(-1),
   /**
    * Channel member and base radio that shares the SC group label and value vectors with
    * SITECONTROLLER, COMPARATOR and RDM; RDM reports this code (0) from getDeviceProxiedFor.
    */
   LSS(0, "LSSBrowseButton", "LSS",
         ".1.3.6.1.4.1.161.3.4.12.2", "Multisite Base Radio", "swdl_linearstation",
         "MSiteBR") {
      @Override
      public boolean isChannelMember() {
         return true;
      }

      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new LSSSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForSCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForSCTypes();
      }
   },
   SITECONTROLLER(1, "SCBrowseButton", "SC",
         ".1.3.6.1.4.1.161.3.4.9.2", "Multisite Controller", "swdl_sitecontroller",
         "MSiteSC") {
      // Pairs with COMPARATOR: this reports code 2 as the device it proxies for, while COMPARATOR
      // reports this code (1) from getProxyDeviceTypeNumber. The cross reference is read at call
      // time, so declaring COMPARATOR later is fine.
      @Override
      public int getDeviceProxiedFor() {
         return COMPARATOR.deviceType;
      }

      @Override
      public boolean allInstanceReports() {
         return true;
      }

      @Override
      public boolean isThisDeviceASiteController() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new SiteControllerSingleDeviceBuilder(checkboxText,
               rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForSCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForSCTypes();
      }
   },
   COMPARATOR(2, "CMBrowseButton", "CM",
         ".1.3.6.1.4.1.161.3.4.8.2", "Comparator", "swdl_comparator",
         "CM") {
      // Because this returns 1 rather than 2, isProxy is false for COMPARATOR and
      // getProxyDeviceType(false) yields 1.
      @Override
      public int getProxyDeviceTypeNumber() {
         return SITECONTROLLER.deviceType;
      }

      @Override
      public boolean isChannelMember() {
         return true;
      }

      @Override
      public boolean isThisDeviceAComparator() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new ComparatorSingleDeviceBuilder(checkboxText,
               rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForSCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForSCTypes();
      }
   },
   ISC(3, "IRISCBrowseButton", "PSC",
         ".1.3.6.1.4.1.161.3.4.23.2", "Repeater Site Controller",
         "swdl_privatesitecontroller", "RptrSC") {
      // Same pairing pattern as SITECONTROLLER and COMPARATOR, here with ISR (codes 3 and 4);
      // getInstanceByOid also returns ISC through its fallback OID comparison.
      @Override
      public int getDeviceProxiedFor() {
         return ISR.deviceType;
      }

      @Override
      public boolean allInstanceReports() {
         return true;
      }

      @Override
      public boolean isThisDeviceASiteController() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new ISCSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForASRAndASCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForASRAndASCTypes();
      }
   },
   ISR(4, "IRISRBrowseButton", "ISR",
         ".1.3.6.1.4.1.161.3.4.21.2", "Site Repeater", "swdl_intellirepeater",
         "SiteRptr") {
      @Override
      public int getProxyDeviceTypeNumber() {
         return ISC.deviceType;
      }

      // super.deviceType reads the enum field of this constant, so ISR returns its own code 4
      // here, whereas the inherited version would return getProxyDeviceTypeNumber(), which is 3
      // for ISR.
      @Override
      public int getProxyDeviceTypeForHomerLan() {
         return super.deviceType;
      }

      @Override
      public boolean isChannelMember() {
         return true;
      }

      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new ISRSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForASRAndASCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForASRAndASCTypes();
      }
   },
   HPDSC(5, "HPDSCBrowseButton", "HPDSC",
         ".1.3.6.1.4.1.161.3.4.31.2", "HPD Site Controller", "swdl_hpdsitecontroller",
         "HPDSC") {
      // Pairs with HPDBR the same way: this reports 6, and HPDBR reports 5 as its proxy number.
      @Override
      public int getDeviceProxiedFor() {
         return HPDBR.deviceType;
      }

      @Override
      public boolean allInstanceReports() {
         return true;
      }

      @Override
      public boolean isThisDeviceASiteController() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new HPDSCSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForHPDTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForHPDTypes();
      }
   },
   HPDBR(6, "HPDBRBrowseButton", "HPDBR",
         ".1.3.6.1.4.1.161.3.4.32.2", "HPD Base Radio", "swdl_hpdstation",
         "HPDBR") {
      @Override
      public int getProxyDeviceTypeNumber() {
         return HPDSC.deviceType;
      }

      @Override
      public boolean isChannelMember() {
         return true;
      }

      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new HPDBRSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForHPDTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForHPDTypes();
      }
   },
   CONVSC(7, "ConvSCBrowse", "CONVSC",
         ".1.3.6.1.4.1.161.3.4.36.2",
         "Conventional Site Controller", "swdl_conventionalsitecontroller",
         "ConvSC") {
      @Override
      public boolean allInstanceReports() {
         return true;
      }

      @Override
      public boolean isThisDeviceASiteController() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String buttonText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new ConvSCSingleDeviceBuilder(buttonText, rsBuilderCallback);
      }

      // Proxies for nothing, but as a site controller with all-instance reports it gets
      // one-element vectors holding only itself: ["Conventional Site Controller"] and [7].
      @Override
      public Vector<String> getDeviceTypeLabels() {
         return new Vector<>(Collections.singletonList(getDisplayName()));
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return new Vector<>(Collections.singletonList(getDeviceType()));
      }
   },
   CVBR(8, "ConvBRBrowse", "CVBR", ".1.3.6.1.4.1.161.3.4.46",
         "Conventional Base Radio", "swdl_conventionalbaseradio",
         "CvBR") {
      // From here down to GSLC, constants override only the builder and, for some, the base radio
      // or comparator flags; they keep the base defaults for proxying, channel membership and name
      // adjustment, so their label and value vectors are empty.
      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String buttonText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new CvBRSingleDeviceBuilder(buttonText, rsBuilderCallback);
      }
   },
   CONVCM(9, "ConvCMBrowse", "CONVCM", ".1.3.6.1.4.1.161.3.4.47.2",
         "Conventional Comparator", "swdl_convcm", "ConvCM") {
      @Override
      public boolean isThisDeviceAComparator() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String buttonText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new ConvCMSingleDeviceBuilder(buttonText, rsBuilderCallback);
      }
   },
   RDM(10, "RDMBrowseButton", "RDM",
         ".1.3.6.1.4.1.161.3.4.51.2", "Reference Distribution Module", "swdl_rdm", "RDM") {
      // Site controller that reports LSS (0) as the device it proxies for, while keeping its own
      // code 10 as proxy number because it does not override getProxyDeviceTypeNumber.
      @Override
      public int getDeviceProxiedFor() {
         return LSS.deviceType;
      }

      // Only the long name changes, so getSupportingDevices and the display-name-to-OID map use
      // this text, while getDisplayName, getInstanceByDisplayName and the SC label vector still
      // use the constructor's display name.
      @Override
      public String getLongDisplayName() {
         return "GPB 8000 Reference Distribution Module";
      }

      @Override
      public boolean isThisDeviceASiteController() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new RDMSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }

      @Override
      protected boolean shouldGetAdjustmentsForNameChange() {
         return true;
      }

      @Override
      public Vector<String> getDeviceTypeLabels() {
         return getDeviceTypeLabelsOnlyForSCTypes();
      }

      @Override
      public Vector<Integer> getDeviceTypeValues() {
         return getDeviceTypeValuesOnlyForSCTypes();
      }
   },
   /**
    * Empty browse button key, so getDevTypeBrowseID(11) returns an empty string just as an unknown
    * code does; CR below is the same.
    */
   VPM(11, "", "VPM", ".1.3.6.1.4.1.161.3.4.43.2",
         "Voice Processor Module", "swdl_vorfresh", "VPM") {
      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new VPMSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   MSBR3600(12, "MSBR3600BrowseButton", "MSBR3600",
         ".1.3.6.1.4.1.161.3.4.60.2", "3600 Multisite Base Radio", "swdl_msbr3600",
         "MSBR3600") {
      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new MsBR3600SingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   IRBR3600(13, "IRBR3600BrowseButton", "IRBR3600",
         ".1.3.6.1.4.1.161.3.4.61.2", "3600 IntelliRepeater", "swdl_irbr3600",
         "IRBR3600") {
      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new IrBR3600SingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   SXC(14, "SXCBrowseButton", "SXC",
         ".1.3.6.1.4.1.161.3.4.42.2", "SmartX Site Converter", "swdl_smartxsc",
         "SXC") {
      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new SXCSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   TMG(15, "TMGBrowseButton", "TMG",
         ".1.3.6.1.4.1.161.3.4.50.2", "Telephone Media Gateway", "swdl_tmg",
         "TMG") {
      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new TMGSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   CR(16, "", "CR", ".1.3.6.1.4.1.161.3.4.25.2",
         "Conventional Repeater", "swdl_conventionalrepeater", "ConvRptr") {
      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new CRSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   GSLC(17, "GSLCBrowseButton", "GSLC",
         ".1.3.6.1.4.1.161.3.4.77.1.1", "G-Series Link Converter", "swdl_gslc",
         "GSLC") {
      @Override
      public boolean isThisDeviceABaseRadio() {
         return true;
      }

      @Override
      public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
            RSBuilderCallbackIF rsBuilderCallback) {
         return new GSLCSingleDeviceBuilder(checkboxText, rsBuilderCallback);
      }
   },
   /**
    * Both agent constants have an empty OID and display name; filterOutNonApplicableDeviceTypes
    * drops them from the supported-device list, the name-to-OID map and the OID match test, and
    * isDSeriesSimulcastDevice and isDSeriesRepeaterDevice each include one of them.
    */
   COMMON_AGENT(18, "", "COMMON_AGENT", "",
         "", "", ""),
   COMMON_AGENT_ASR(19, "", "COMMON_AGENT_ASR", "",
         "", "", ""),
   /**
    * The two HOMER constants carry an OID and display name but no builder, login or directory, and
    * they stay in the supported-device outputs.
    */
   HOMER_ASR_DSC(20, "", "HOMER_ASR_DSC",
         ".1.3.6.1.4.1.161.3.4.92.1.3", "DSC8000 Repeater Site", "",
         ""),
   HOMER_SIMULCAST_DSC(21, "", "HOMER_SIMULCAST_DSC",
         ".1.3.6.1.4.1.161.3.4.92.1.2", "DSC8000 Subsite", "",
         "");

   /**
    * Numeric code, unique per constant; deviceTypeMap depends on that, since Collectors.toMap
    * throws IllegalStateException on a duplicate key, which would fail class initialisation.
    */
   private int deviceType;
   /**
    * These string fields are assigned only in the constructor; empty strings, never null, mark
    * absent values for NO_DEVICE and the agent and HOMER constants.
    */
   private String browseButtons;
   private String deviceTypeString;
   private String oid;
   private String displayName;
   private String ftpLogin;
   private String componentDirPath;
   /**
    * Built once after all constants exist (an enum constructor cannot read a static field), keyed
    * by code for getDeviceByCode and getDevTypeBrowseID; it also holds NO_DEVICE under -1.
    */
   private static Map<Integer, DeviceTypeConstantInformation> deviceTypeMap =
         Arrays.stream(values())
               .collect(Collectors.toMap(DeviceTypeConstantInformation::getDeviceType, information -> information));

   /**
    * Used only by NO_DEVICE. Every string field is empty.
    */
   DeviceTypeConstantInformation(int deviceType) {
      this(deviceType, "", "", "", "", "", "");
   }

   DeviceTypeConstantInformation(int deviceType, String browseButtons,
         String deviceTypeString, String oid, String displayName, String ftpLogin,
         String componentDirPath) {
      this.deviceType = deviceType;
      this.browseButtons = browseButtons;
      this.deviceTypeString = deviceTypeString;
      this.oid = oid;
      this.displayName = displayName;
      this.ftpLogin = ftpLogin;
      this.componentDirPath = componentDirPath;
   }

   public static DeviceTypeConstantInformation getDeviceByCode(int code) {
      // Unknown codes give NO_DEVICE instead of null: getDeviceByCode(4) gives ISR, and
      // getDeviceByCode(99) gives NO_DEVICE.
      return deviceTypeMap.getOrDefault(code, NO_DEVICE);
   }

   /**
    * Gets the device types that a specific device type is proxying for in
    * multi-site. The default is NO_DEVICE
    *
    * @return the device type being proxied for.
    */
   public int getDeviceProxiedFor() {
      // Overridden only by SITECONTROLLER (2), ISC (4), HPDSC (6) and RDM (0); every other
      // constant gets -1.
      return NO_DEVICE.deviceType;
   }

   /**
    * Gets the proxy device type number that corresponds to this device. If this
    * device doesn't proxy for any other device then return its own device type.
    *
    * @return the device type number for the proxy device. If this device is not
    * a proxy then return its own device type.
    */
   public int getProxyDeviceTypeNumber() {
      // Overridden only by COMPARATOR (1), ISR (3) and HPDBR (5), each returning the code of its
      // paired controller.
      return this.deviceType;
   }

   /**
    * The homerlan version to getProxyDeviceTypeNumber()
    *
    * @return the proxy device type number
    */
   public int getProxyDeviceTypeForHomerLan() {
      // Same as getProxyDeviceTypeNumber() for every constant except ISR, which overrides this
      // method.
      return getProxyDeviceType(false);
   }

   /**
    * True only for LSS, COMPARATOR, ISR and HPDBR; the result can be passed to getProxyDeviceType.
    */
   public boolean isChannelMember() {
      return false;
   }

   public int getProxyDeviceType(boolean isChannelMember) {
      // A channel member keeps its own code; otherwise the proxy number is used. For ISR, true
      // gives 4 and false gives 3; for a type without a proxy override both give its own code.
      return isChannelMember ? getDeviceType() : getProxyDeviceTypeNumber();
   }

   public String getLongDisplayName() {
      return this.displayName;
   }

   /**
    * True only for SITECONTROLLER, ISC, HPDSC and CONVSC.
    */
   public boolean allInstanceReports() {
      return false;
   }

   /**
    * Returns the numeric code, so string concatenation or logging shows "4" for ISR; name() still
    * gives the constant name.
    */
   @Override public String toString() {
      return String.valueOf(this.deviceType);
   }

   /**
    * True only for COMPARATOR and CONVCM.
    */
   public boolean isThisDeviceAComparator() {
      return false;
   }

   public boolean isProxy() {
      // True when the proxy number equals the own code, which holds for every constant except
      // COMPARATOR, ISR and HPDBR; for COMPARATOR, 2 != 1 gives false.
      return (this.deviceType == getProxyDeviceTypeNumber());
   }

   /**
    * True for LSS, ISR, HPDBR, CVBR, MSBR3600, IRBR3600 and GSLC.
    */
   public boolean isThisDeviceABaseRadio() {
      return false;
   }

   /**
    * True for SITECONTROLLER, ISC, HPDSC, CONVSC and RDM.
    */
   public boolean isThisDeviceASiteController() {
      return false;
   }

   public SingleDeviceBuilderIF getSingleDeviceBuilder(String checkboxText,
         RSBuilderCallbackIF rsBuilderCallback) {
      // NO_DEVICE, both agent constants and both HOMER constants have no override and get null
      // here, so a caller that uses the result must handle null.
      return null;
   }

   public boolean isDSeriesDevice() {
      // True for exactly four constants: COMMON_AGENT, HOMER_SIMULCAST_DSC, HOMER_ASR_DSC and
      // COMMON_AGENT_ASR, each tested by identity.
      return (isDSeriesSimulcastDevice() || isDSeriesRepeaterDevice());
   }

   public boolean isDSeriesSimulcastDevice() {
      return this == COMMON_AGENT || this == HOMER_SIMULCAST_DSC;
   }

   public boolean isDSeriesRepeaterDevice() {
      return this == HOMER_ASR_DSC || this == COMMON_AGENT_ASR;
   }

   /**
    * True for LSS, SITECONTROLLER, COMPARATOR, ISC, ISR, HPDSC, HPDBR and RDM; within this enum
    * only getAdjustmentsForNameChange reads it.
    */
   protected boolean shouldGetAdjustmentsForNameChange() {
      return false;
   }

   /**
    * Each call returns a new vector, so a caller may change it without affecting other callers;
    * group members override this with the helpers below.
    */
   public Vector<String> getDeviceTypeLabels() {
      return new Vector<>();
   }

   public Vector<Integer> getDeviceTypeValues() {
      return new Vector<>();
   }

   /**
    * Labels and values are built in the same order, so index i of one matches index i of the
    * other: "Multisite Controller" to 1, "Comparator" to 2, "Multisite Base Radio" to 0,
    * "Reference Distribution Module" to 10. Reordering one list without the other breaks that
    * pairing.
    */
   protected static Vector<String> getDeviceTypeLabelsOnlyForSCTypes() {
      return new Vector<>(Arrays.asList(SITECONTROLLER.getDisplayName(),
            COMPARATOR.getDisplayName(), LSS.getDisplayName(),
            RDM.getDisplayName()));
   }

   protected static Vector<Integer> getDeviceTypeValuesOnlyForSCTypes() {
      return new Vector<>(Arrays.asList(SITECONTROLLER.getDeviceType(),
            COMPARATOR.getDeviceType(),
            LSS.getDeviceType(), RDM.getDeviceType()));
   }

   /**
    * Same parallel ordering, with ISC (3) first and ISR (4) second.
    */
   protected static Vector<String> getDeviceTypeLabelsOnlyForASRAndASCTypes() {
      return new Vector<>(
            Arrays.asList(ISC.getDisplayName(), ISR.getDisplayName()));
   }

   protected static Vector<Integer> getDeviceTypeValuesOnlyForASRAndASCTypes() {
      return new Vector<>(Arrays.asList(ISC.getDeviceType(), ISR.getDeviceType()));
   }

   /**
    * HPDSC (5) then HPDBR (6), in the same order as the values helper.
    */
   protected static Vector<String> getDeviceTypeLabelsOnlyForHPDTypes() {
      return new Vector<>(
            Arrays.asList(HPDSC.getDisplayName(), HPDBR.getDisplayName()));
   }

   protected static Vector<Integer> getDeviceTypeValuesOnlyForHPDTypes() {
      return new Vector<>(Arrays.asList(HPDSC.getDeviceType(), HPDBR.getDeviceType()));
   }

   public static String getDevTypeBrowseID(int deviceTypeNum) {
      // Unknown codes fall back to NO_DEVICE's empty key; VPM, CR and the agent and HOMER
      // constants also give an empty string, so an empty result does not single out an unknown
      // code.
      return deviceTypeMap.getOrDefault(deviceTypeNum, NO_DEVICE).getBrowseButtons();
   }

   /**
    * Exact, case-sensitive match on the short type string; an empty string matches NO_DEVICE
    * first, and null yields an empty Optional because equals(null) is false for each constant.
    */
   public static Optional<DeviceTypeConstantInformation> getInstanceByName(String name) {
      return Arrays.stream(values())
            .filter(constantInfo -> constantInfo.deviceTypeString.equals(name))
            .findFirst();
   }

   /**
    * First match in declaration order; an empty string returns NO_DEVICE, and a name with no
    * match, null included, also falls back to NO_DEVICE.
    */
   public static DeviceTypeConstantInformation getInstanceByDisplayName(String displayName) {
      return Arrays.stream(values())
            .filter(constantInfo -> constantInfo.displayName.equals(displayName))
            .findFirst()
            .orElse(NO_DEVICE);
   }

   /**
    * Keeps each constant whose OID passes OIDStorage.compareOIDs at length 10, then narrows the
    * list further. If nothing survives, the input is compared with one extra OID that maps to ISC,
    * otherwise the result is NO_DEVICE. Constants with an empty OID also take part in the first
    * filter.
    */
   public static DeviceTypeConstantInformation getInstanceByOid(String oid) {
      return getOnlyOneMatchOid(
            Arrays.stream(values())
                  .filter(constantInfo ->
                        OIDStorage.compareOIDs(constantInfo.oid, oid, 10))
                  .collect(Collectors.toList()), oid, 10)
            .orElseGet(() -> OIDStorage.compareOIDs(oid, ".1.3.6.1.4.1.161.3.4.20", 10)
                  ? ISC
                  : NO_DEVICE);
   }

   /**
    * Narrows the candidate list by comparing one more OID element on each pass
    * until at most one device type remains.
    */
   private static Optional<DeviceTypeConstantInformation> getOnlyOneMatchOid(List<DeviceTypeConstantInformation> filteredDeviceList,
         String oid, int lengthToCompareTo) {
      // An empty list ends the search; this also happens when a longer comparison rejects every
      // remaining candidate, and getInstanceByOid then uses its fallback rather than any earlier
      // candidate.
      if (filteredDeviceList.size() == 0) {
         return Optional.empty();
      }

      if (filteredDeviceList.size() == 1) {
         return Optional.of(filteredDeviceList.get(0));
      }

      // The first pass repeats the length the caller already used (10), so narrowing takes effect
      // from length 11 on, with each pass adding one.
      return getOnlyOneMatchOid(
            filteredDeviceList.stream()
                  .filter(constantInfo ->
                        OIDStorage.compareOIDs(constantInfo.oid, oid, lengthToCompareTo))
                  .collect(Collectors.toList()),
            oid, lengthToCompareTo + 1);
   }

   public static ConcurrentHashMap<String, String> getSupportingDevicesDisplayNameToOIDMap() {
      // Keys are long display names (RDM's override included) and values are OIDs for the 19
      // constants left by the filter; on a duplicate key the earlier constant wins. Every name and
      // OID here is non-null, which ConcurrentHashMap requires.
      return Arrays.stream(values())
            .filter(filterOutNonApplicableDeviceTypes())
            .collect(Collectors.toMap(
                  DeviceTypeConstantInformation::getLongDisplayName,
                  DeviceTypeConstantInformation::getOid,
                  (oldV, newV) -> oldV,
                  ConcurrentHashMap::new));
   }

   private static Predicate<DeviceTypeConstantInformation> filterOutNonApplicableDeviceTypes() {
      // Compares codes, so it drops exactly -1, 18 and 19.
      return constantInfo -> (constantInfo.deviceType != NO_DEVICE.deviceType)
            && (constantInfo.deviceType != COMMON_AGENT.deviceType)
            && (constantInfo.deviceType != COMMON_AGENT_ASR.deviceType);
   }

   public static List<String> getSupportingDevices() {
      // Long display names in declaration order, 19 entries, starting with "Multisite Base Radio".
      return Arrays.stream(values())
            .filter(filterOutNonApplicableDeviceTypes())
            .map(DeviceTypeConstantInformation::getLongDisplayName)
            .collect(Collectors.toList());
   }

   public static String getAdjustmentsForNameChange(String name) {
      // Returns the short type string of the first flagged constant whose display name ends the
      // input, else the input unchanged: "North Multisite Controller" gives "SC", and "North Site"
      // is returned as is. A null name throws NullPointerException at the first flagged constant,
      // LSS.
      return Arrays.stream(values())
            .filter(constantInfo -> constantInfo.shouldGetAdjustmentsForNameChange()
                  && name.endsWith(constantInfo.getDisplayName()))
            .findFirst()
            .map(DeviceTypeConstantInformation::getDeviceTypeString)
            .orElse(name);
   }

   public static boolean isOidMatchOfAnyDeviceType(String oid) {
      // True when the input OID passes compareOIDs at length 10 against any of the 19 kept
      // constants; unlike getInstanceByOid, it does no narrowing, has no ISC fallback and passes
      // the input as the first argument.
      return Arrays.stream(values())
            .filter(filterOutNonApplicableDeviceTypes())
            .anyMatch(constantInfo ->
                  OIDStorage.compareOIDs(oid, constantInfo.getOid(), 10));
   }

   public int getDeviceType() {
      return deviceType;
   }

   public String getBrowseButtons() {
      return browseButtons;
   }

   public String getDeviceTypeString() {
      return deviceTypeString;
   }

   public String getOid() {
      return oid;
   }

   public String getDisplayName() {
      return displayName;
   }

   /**
    * Empty for NO_DEVICE, both agent constants and both HOMER constants.
    */
   public String getFtpLogin() {
      return ftpLogin;
   }

   public String getComponentDirPath() {
      return componentDirPath;
   }
}
