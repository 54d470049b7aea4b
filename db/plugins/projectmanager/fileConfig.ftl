<?xml version="1.0" encoding="UTF-8"?>
<Project FileVersion="${FileVersion}" ide="${ide}" version="${version}" toolversion="${Toolversion}">
  <projectName>${Configuration}</projectName>
  <ProjectPath>${ProjectPath}</ProjectPath>
  <Target family="${family}" core="<#if cpuCore??>${cpuCore}<#else>${cpucore}</#if>" fpu="${fpu}"<#if cpuclock??> clock="${cpuclock?c}"</#if><#if bootmode??> bootmode="${bootmode}"</#if>/>
  <Options hal="${isHALUsed}" ll="${isLLUsed}" nature="${ProjectNature}" heap="${HeapSize}" stack="${StackSize}" optimization="${optimization}" debug="${usedDebug}"<#if DebugMode??> debugMode="${DebugMode}"</#if> underRoot="${underRoot}" firmware="${HAL_Driver}" cmsis="${CMSISPath}"/>
<#if startup?has_content>  <startup>${startup}</startup>
</#if><@files .data_model/>
<#list AdefinesList as d>  <adefine>${d}</adefine>
</#list><#list LdefinesList as d>  <ldefine>${d}</ldefine>
</#list><#list aDefineToRemove as d>  <removeADefine>${d}</removeADefine>
</#list><#list lDefineToRemove as d>  <removeLDefine>${d}</removeLDefine>
</#list><#if HALGroup??>  <@group HALGroup/>
</#if><#list groups as g>  <@group g/>
</#list><#list ApplicationGroups as g>  <@group g/>
</#list><#if atLeastOneBspComponentIsUsed><#list bspComponentGroups as g>  <@group g/>
</#list></#if><#if UtilitiesGroup??>  <@group UtilitiesGroup/>
</#if><#list externalGroups as g>  <@group g/>
</#list><#if linkerExtraLibList??><#list linkerExtraLibList as l>  <lib>${l}</lib>
</#list></#if><#list ProjectConfigs?keys as k>  <config key="${k}" name="${ProjectConfigs[k].Configuration}" core="${ProjectConfigs[k].cpucore}" bootmode="${ProjectConfigs[k].bootmode}">
<@files ProjectConfigs[k]/>  </config>
</#list></Project>
<#-- mx.scratch, the project description the IDE project converter reads (ConfigFileManager.createTmpFile) -->
<#macro group g><group name="${g.name?xml}"<#if g.configName?has_content> config="${g.configName?xml}"</#if>><#if g.sourceFilesNameList??><#list g.sourceFilesNameList as f><file>${f?xml}</file></#list></#if><#list g.subGroups as s><@group s/></#list></group></#macro>
<#macro files c>
<#list c.CdefinesList as d>  <define>${d}</define>
</#list><#list c.mxIncludePaths as p>  <include>${p}</include>
</#list><#list c.halIncludePaths as p>  <include>${p}</include>
</#list><#list c.mxSourceFilesNameList as f>  <source>${f}</source>
</#list><#list c.cmsisSourceFileNameList as f>  <source>${f}</source>
</#list><#list c.memoriesList as m>  <memory ${m}/>
</#list><#list c.SourceFilesToRemove as f>  <removeSource>${f}</removeSource>
</#list><#list c.IncludePathsToRemove as p>  <removeInclude>${p}</removeInclude>
</#list><#list c.cDefineToRemove as d>  <removeDefine>${d}</removeDefine>
</#list></#macro>
