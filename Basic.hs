<?xml version="1.0"?>
<helpset version="2.0">
  <title>@NAME@ Help</title>
  <maps>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>@NAME@TOC.xml</data>
  </view>
</helpset>
