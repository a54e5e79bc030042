<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>拆分规则</title></head>
<body>
<p>${currentUser.realName!}</p>
<h3>后续环节</h3>
<ul id="activities">${lbActivityHtml?no_esc}</ul>
<p>选中：<span id="selected"></span></p>
<script>
function selected(li) { document.getElementById("selected").textContent = li.getAttribute("activityname") + " (" + li.getAttribute("activityCode") + ")"; }
</script>
</body>
</html>
