<?xml version="1.0" encoding="UTF-8"?>
<package schemaVersion="1.4">
  <name>${projectName?xml}</name>
  <description>${projectName?xml} for ${mcuName?xml}: heap ${heapSize}, stack ${stackSize}<#if debugProtocol?has_content>, debug ${debugProtocol}</#if>, components ${gpdsComponentsSource}<#if templateType?has_content>, ${templateType}</#if></description>
  <conditions>
    <condition id="GCC"><require Tcompiler="GCC"/></condition>
    <condition id="ARMCC"><require Tcompiler="ARMCC"/></condition>
    <condition id="IAR"><require Tcompiler="IAR"/></condition>
  </conditions>
  <generators>
    <generator id="${projectName?xml}">
      <description>${projectName?xml}</description>
      <select Dname="${mcuName?xml}" Dfamily="${mcuFamily?xml}"/>
      <workingDir>${projectPath?xml}</workingDir>
      <project_files>${generatedFiles}      </project_files>
    </generator>
  </generators>
  <components>
    <component Cclass="Device" Cgroup="Startup" Cversion="1.0.0">
      <description>Startup and system files</description>
      <files>
${startupFiles}
      </files>
    </component>
${components}
  </components>
</package>
