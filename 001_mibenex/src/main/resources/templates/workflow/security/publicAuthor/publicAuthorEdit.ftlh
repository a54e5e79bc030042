<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>共享授权</title></head>
<body>
<h3>共享授权</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
