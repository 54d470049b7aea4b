package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import java.math.BigDecimal;
import java.util.List;

public class ConfigFileManager implements EngineConstants
{
  private List<String>  m_sCdefinesList;
  private List<String>  m_sAdefinesList;
  private List<String>  m_sLdefinesList;
  private ProjectSettings     m_clProjectSettings;
  private int m_iIdeIndex;


  /**
   * Appends to the existing C defines and never replaces them, so a second call without
   * clearCDefines repeats every entry. A null list adds nothing of its own, but the derived
   * defines below are still added.
   */
  public void setDefines(List<String> sDefinesList)
  {

    if (sDefinesList != null) {
      for (String sDefine : sDefinesList)
      {
        m_sCdefinesList.add(sDefine);
      }
    }

    if (CodeGenerator.isLLUsed()){
      m_sCdefinesList.add("USE_FULL_LL_DRIVER");
    }

    if (m_clProjectSettings.isHalFullAssert()) {  
       
      // The full-assert define is added only when LL is used without HAL.
      if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed()) {  
         m_sCdefinesList.add("USE_FULL_ASSERT=1U");
      }
    }


    if (MxSystem.getMxMcu().getFamily().equals("STM32MP1")){  
      m_sCdefinesList.add("CORE_CM4");
    }

    // Clock and cache defines come from RCC only when LL is used without HAL. A missing RCC
    // service adds none of them.
    if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed()) {
     Mcu mcu = MxSystem.getMxMcu();
      RCCService rccService = mcu.getRCCService();

      if (rccService != null) {	     

        String hseCurrentValue = "";
        String hse_TimeoutCurrentValue = "";
        String lseCurrentValue = "";
        String lse_TimeoutCurrentValue = "";
        String lsiCurrentValue = "";
        String hsiCurrentValue = "";
        String msiCurrentValue = "";
        String sai1CurrentValue = "" ;
        String sai2CurrentValue = "" ;
        String externalClockValue = "" ;


        // Each parameter is optional. A null value leaves its define out, and the rest are still
        // processed.
        String hseval = rccService.getParameterValue("HSE_VALUE", null);
        if(hseval != null)
        {
          double currentVDoubleValue  = Double.parseDouble(hseval);
          // Numeric text is read as a double and the fraction is cut off, so "8000000.0" gives
          // 8000000. Non-numeric text throws NumberFormatException out of this method.
          // BigDecimal.intValue keeps only the low 32 bits of a value outside int range.
          hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
          m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
        }

        String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
        if(hse_TimeoutVal != null)
        {
          try { double currentVDoubleValue  = Double.parseDouble(hse_TimeoutVal);
          // Timeouts are kept as long, and text that does not parse is passed through unchanged,
          // so symbolic values survive.
          hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
          }
          catch (NumberFormatException ex)
          {
            hse_TimeoutCurrentValue = hse_TimeoutVal ;
          }
          m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
        }

        String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
        if(lse_TimeoutVal != null)
        {
          try { double currentVDoubleValue  = Double.parseDouble(lse_TimeoutVal);
          lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
          }
          catch (NumberFormatException ex)
          {
            lse_TimeoutCurrentValue = lse_TimeoutVal ;
          }

          m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
        }

        String lseval = rccService.getParameterValue("LSE_VALUE", null);
        if(lseval != null)
        {
          double currentVDoubleValueLSE  = Double.parseDouble(lseval);
          lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
          m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue );
        }


        String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
        if(externalClockVal != null)
        {
          double currentexternalClockValue = Double.parseDouble(externalClockVal);
          externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);     	
        }

        String msiValue = rccService.getParameterValue("MSI_VALUE", null);
        if (msiValue != null) {
          double currentMsiDoubleValue = Double.parseDouble(msiValue);
          msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();

          m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);     	
        }

        String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
        if(sai1Value != null)
        {
          double currentSai1DoubleValue = Double.parseDouble(sai1Value);
          sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);     	
        }

        String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
        if(sai2Value != null)
        {
          double currentSai2DoubleValue = Double.parseDouble(sai2Value);
          sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);     	
        }

        String hsival = rccService.getParameterValue("HSI_VALUE", null);
        if(hsival != null)
        {
          // Same truncating conversion, with no guard against non-numeric text.
          m_sCdefinesList.add("HSI_VALUE=" +
          new Integer(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString());
        }
        String lsival = rccService.getParameterValue("LSI_VALUE", null);
        if(lsival != null)
        { 
          m_sCdefinesList.add("LSI_VALUE=" +
          new Integer(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString());     	
        }

        String vddval = rccService.getParameterValue("VDD_VALUE", null);
        if(vddval != null)
        { 
          try{
          // The value is scaled by 1000 and then truncated, so "3.3" becomes 3300. Unparsable text
          // leaves VDD_VALUE out without an error.
          double currentVDDValue = Double.parseDouble(vddval) * 1000;
          m_sCdefinesList.add("VDD_VALUE=" +
          new Integer(BigDecimal.valueOf(currentVDDValue).intValue()).toString());     	
          }
          catch (NumberFormatException ex){}
        }

        String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
        if(prefetchVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString();     	
        m_sCdefinesList.add("PREFETCH_ENABLE=" + str);
        }
        else
        {
          // Fallback source: the CORTEX_M7 value is added as given, without the integer conversion
          // used for the RCC value.
          IP cortex = mcu.getIP("CORTEX_M7");
          if (cortex != null) {
            prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
            if(prefetchVal != null)
            {
              m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);	
            }
          }

        }
        String instCahceVal =  rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
        if(instCahceVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString();     	
        m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" + str);
        }


        String dataCahceVal =  rccService.getParameterValue("DATA_CACHE_ENABLE", null);
        if(dataCahceVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString();     	
        m_sCdefinesList.add("DATA_CACHE_ENABLE=" + str);
        }
        String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
        if(artVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString();     	
        m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + str);
        }
        else
        {
          IP cortex = mcu.getIP("CORTEX_M7");
          if (cortex != null) {
            artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
            if(artVal != null)
            {
              m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);	
            }
          }
        }
      }
    }
   
    // quoting of the config file name depends on the target IDE
    if (isMbedTLSUsed()) {
      // Index 2 gets angle brackets, index 6 single quotes around the double-quoted name, index 7
      // backslash-escaped quotes, and every other index plain double quotes.
      if (m_iIdeIndex == 2)
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"); }                                      
      else if (m_iIdeIndex == 6) 
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'"); }
      else if (m_iIdeIndex == 7) 
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\""); }
      else {
        m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
      }
    }
  
    MxSystem.getMxMcu().getFamily();
    
    // Only IDE indices 5 and 6 get the __weak and __packed replacements.
    if  (m_iIdeIndex == 6 || m_iIdeIndex == 5 || m_iIdeIndex == 5 )
    {
      if (OSValidator.isWindows())
      {
        // On Windows the attribute text is passed unquoted.
        m_sCdefinesList.add("__weak=__attribute__((weak))");
        m_sCdefinesList.add("__packed=__attribute__((__packed__))");
      }
      else
      {
        // outside Windows the attribute values are quoted
        m_sCdefinesList.add("__weak=\"__attribute__((weak))\"");
        m_sCdefinesList.add("__packed=\"__attribute__((__packed__))\"");
      }
    }

  }


  /**
   * Appends to the existing list. A null list is ignored, and duplicates are kept.
   */
  public void  setADefines(List<String> sDefinesList)
  {

    if (sDefinesList != null) {      
      for (String sDefine : sDefinesList)
      {
        m_sAdefinesList.add(sDefine);
      }
    }

  }

  /**
   * Appends to the existing list. A null list is ignored, and duplicates are kept.
   */
  public void setLDefines(List<String> sDefinesList)
  {
    if (sDefinesList != null) {     
      for (String sDefine : sDefinesList)
      {
        m_sLdefinesList.add(sDefine);
      }
    }
  }

  public void clearCDefines()
  {
    m_sCdefinesList.clear();
  }

  public void clearADefines()
  {
    m_sAdefinesList.clear();
  }

  public void clearLDefines()
  {
    m_sLdefinesList.clear();
  }


}
