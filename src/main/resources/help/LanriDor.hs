<?xml version="1.0"?>
<helpset version="2.0">
  <title>HTMLslicer Help</title>
  <maps>
    <homeID>introduction</homeID>
    <mapref location="Map.jhm"/>
  </maps>
</helpset>
