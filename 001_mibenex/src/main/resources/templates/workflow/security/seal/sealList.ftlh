<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>印章列表</title></head>
<body>
<h3>印章列表</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
