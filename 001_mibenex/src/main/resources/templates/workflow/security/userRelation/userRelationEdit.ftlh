<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户关系编辑</title></head>
<body>
<h3>用户关系编辑</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
