<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用印记录</title></head>
<body>
<h3>用印记录</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
