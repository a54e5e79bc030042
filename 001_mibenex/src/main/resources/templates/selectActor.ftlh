<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h3>${title}：${activityName!}</h3>
<p>当前用户：${currentUser.realName!}</p>
<p>自由选择：<#if isfreeChoice == "1">是<#else>否</#if></p>
</body>
</html>
