<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单预览</title>
${formHeadIncludeExtend?no_esc}
</head>
<body>
<p>当前用户：${currentUser.realName!}</p>
<form id="onlineForm">${Html?no_esc}</form>
<script>
var WFContext = {};
${wfcontext?no_esc}
</script>
</body>
</html>
