<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程表单</title></head>
<body>
<h1 id="title">流程表单</h1>
<table id="baseInfo" border="1"></table>
<h2>操作</h2>
<ul id="buttons"></ul>
<h2>表单</h2>
<pre id="form"></pre>
<h2>业务数据</h2>
<pre id="data"></pre>
<script>
// The form page: its data comes from /workflow/workflowform/getIndexJson with this page's query
// (appId, formAction, wiid, taskId, ...); the login token is the query's token or the stored one.
var q = new URLSearchParams(location.search);
var token = q.get("token") || localStorage.getItem("f2bpmTokenKey") || "";
if (location.pathname.indexOf("/mobile") > -1) q.set("isMobile", "true");
fetch("${springMacroRequestContext.contextPath}/workflow/workflowform/getIndexJson?" + q, {headers: {"f2bpmTokenKey": token}})
    .then(function (r) { return r.json(); })
    .then(function (d) {
        var info = d.pageBaseInfo;
        if (!info) { document.getElementById("form").textContent = d.msg; return; }
        var rows = "";
        for (var k in info) if (typeof info[k] !== "object") rows += "<tr><th>" + k + "</th><td></td></tr>";
        var table = document.getElementById("baseInfo");
        table.innerHTML = rows;
        var i = 0;
        for (var k in info) if (typeof info[k] !== "object") table.rows[i++].cells[1].textContent = info[k];
        (info.buttons || []).forEach(function (b) {
            var li = document.createElement("li");
            li.textContent = b.text || b.name || JSON.stringify(b);
            document.getElementById("buttons").appendChild(li);
        });
        document.getElementById("form").textContent = JSON.stringify(d.OnlineFormHtml, null, 2);
        document.getElementById("data").textContent = JSON.stringify(d.BusObjectDataJson, null, 2);
    });
</script>
</body>
</html>
