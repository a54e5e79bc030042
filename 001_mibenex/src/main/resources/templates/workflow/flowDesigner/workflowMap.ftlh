<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程图</title></head>
<body>
<h1>流程图</h1>
<pre id="map"></pre>
<script>
// The flow map page: its data comes from /workflow/flowDesigner/getWorkflowMapJson with this page's query (wid, wiid, appId).
var q = new URLSearchParams(location.search);
var token = q.get("token") || localStorage.getItem("f2bpmTokenKey") || "";
fetch("${springMacroRequestContext.contextPath}/workflow/flowDesigner/getWorkflowMapJson?" + q, {headers: {"f2bpmTokenKey": token}})
    .then(function (r) { return r.text(); })
    .then(function (t) { document.getElementById("map").textContent = t; });
</script>
</body>
</html>
