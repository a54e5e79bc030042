<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h3>${title}</h3>
<p>当前用户：${currentUser.realName!}</p>
<p>流程实例：${wiid!}</p>
<p>任务：${taskId!}</p>
</body>
</html>
