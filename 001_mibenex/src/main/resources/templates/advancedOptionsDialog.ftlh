<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>高级选项</title></head>
<body>
<p>${currentUser.realName!}</p>
<h3>环节</h3>
<ul id="activities">${lbActivityHtml?no_esc}</ul>
<h3>审批动作</h3>
<ul id="approvalActions">${lbApprovalActionHtml?no_esc}</ul>
<p>选中：<span id="selected"></span></p>
<script>
function selected(li) { document.getElementById("selected").textContent = li.getAttribute("activityname") + " (" + li.getAttribute("activityCode") + ")"; }
function selectedApprovalAction(li) { document.getElementById("selected").textContent = li.getAttribute("approName") + " (" + li.getAttribute("approAction") + ")"; }
</script>
</body>
</html>
